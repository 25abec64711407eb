/*
 * Full-screen image ad with a countdown skip button. After the image loads, onDisplay adds the
 * button, starts a one-second countdown, uses the bitmap as the background, makes the whole view
 * clickable and notifies show. Tapping the button cancels the countdown and sends close; when the
 * countdown runs out, complete is sent, then close. The countdown task is posted on the skip
 * button and removed when the ad is skipped, when it finishes, or when the view leaves the window.
 * A failed image load only forwards the error.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrelia.adsdk.core.network.ImageLoader;
import com.jalrelia.adsdk.core.viewcompat.SelectorFactory;

public final class SkipAdView extends AdView implements View.OnClickListener, ImageLoader.OnDisplayListener {
    /**
     * Seconds shown on the button; each tick decrements it.
     */
    int countdownSeconds = 3;
    private String label;
    private TextView skipButton;
    private SkipAdView.CountdownTask countdownTask;

    public SkipAdView(Context context) {
        super(context);
        setAdHeight(screenHeight);
        setAdWidth(screenWidth);
    }

    @Override
    public final void setAdHeight(int adHeight) {
        // Zero or negative heights fall back to the screen height stored by AdView's constructor.
        if (adHeight <= 0) {
            adHeight = screenHeight;
        }

        super.setAdHeight(adHeight);
    }

    @Override
    public final boolean isSkippable() {
        return true;
    }

    @NonNull
    @Override
    protected final View createContent() {
        return null;
    }

    @Override
    public final void setAdWidth(int adWidth) {
        if (adWidth <= 0) {
            adWidth = screenWidth;
        }

        super.setAdWidth(adWidth);
    }


    private void createSkipButton() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        this.skipButton = new TextView(this.getContext());
        this.updateSkipText(this.countdownSeconds);
        this.skipButton.setTextSize(12.0F);
        this.skipButton.setTextColor(Color.WHITE);
        this.skipButton.setPadding(padding, padding, padding, padding);

        Drawable button = SelectorFactory.newShapeSelector()
                .setDefaultStrokeColor(Color.GRAY).setStrokeWidth(1)
                .setDefaultBgColor(Color.parseColor("#aa333333"))
                .setCornerRadius(20).create();
        this.skipButton.setBackgroundDrawable(button);
        this.skipButton.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = padding;
        layoutParams.topMargin = 2 * padding;
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        this.addView(this.skipButton, layoutParams);
        this.countdownTask = new SkipAdView.CountdownTask();
        this.skipButton.postDelayed(this.countdownTask, 1000L);
    }

    private void updateSkipText(int time) {
        this.skipButton.setText(String.format("跳过( %ds )", time));
    }

    /**
     * Replaces AdView's build: no createContent child, no hasNoContent check and no close icon.
     * The image becomes this view's background instead.
     */
    @Override
    public final void buildView() {
        // Binding on this view itself handles a long press anywhere on the ad, if the model is
        // set.
        this.bindLongClick(this);
        // This view is its own load listener, so onDisplay or onLoadError is called back here.
        ImageLoader.get(this.getContext()).display(this.imageUrl, this.adWidth, this.adHeight, this);

    }

    @Keep
    public final void onDisplay(Bitmap image) {
        // 10dp in pixels, used as the padding, the right margin, and half the top margin. For
        // example, at density 2.0 that means 20px padding and a 40px top margin.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        skipButton = new TextView(getContext());
        updateSkipText(countdownSeconds);
        skipButton.setTextSize(12F);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setPadding(padding, padding, padding, padding);

        Drawable drawable = SelectorFactory.newShapeSelector()
                .setDefaultStrokeColor(Color.GRAY).setStrokeWidth(1)
                .setDefaultBgColor(Color.parseColor("#aa333333"))
                .setCornerRadius(20).create();

        skipButton.setBackgroundDrawable(drawable);
        skipButton.setOnClickListener(this);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding;
        params.topMargin = 2 * padding;
        params.addRule(ALIGN_PARENT_RIGHT);
        this.addView(skipButton, params);
        this.countdownTask = new CountdownTask();
        // The first tick comes after one second. Starting from 3, the label reads 3, 2, 1, 0, and
        // the next tick ends the ad about four seconds after display.
        skipButton.postDelayed(countdownTask, 1000L);
        setBackgroundDrawable(new BitmapDrawable(image));
        // Taps on the ad outside the skip button count as clicks; the button's own listener
        // handles skipping.
        setOnClickListener(new SkipClickListener(this));
        this.notifyShow();
    }

    @Keep
    public final void onLoadError(Exception error) {
        this.notifyError(error);
    }

    @Override
    public final void onClick(View view) {
        // Cancelling first keeps a pending tick from sending complete after the skip's close.
        this.cancelCountdown();
        this.notifyClose();
    }

    private void cancelCountdown() {
        // The null check makes a second cancel do nothing; removeCallbacks stops the pending tick.
        if (this.countdownTask != null) {
            this.skipButton.removeCallbacks(this.countdownTask);
            this.countdownTask = null;
        }

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops the countdown without sending close or complete.
        this.cancelCountdown();
    }

    final class CountdownTask implements Runnable {
        private SkipAdView owner;

        private CountdownTask() {
            this.owner = SkipAdView.this;
        }

        @Override
        public final void run() {
            --this.owner.countdownSeconds;
            // Ending at -1 rather than 0 lets the 0 label show for a full second.
            if (this.owner.countdownSeconds == -1) {
                // Complete comes before close, the same order as AdView's base dismiss.
                this.owner.notifyComplete();
                this.owner.cancelCountdown();
                this.owner.notifyClose();
            } else {
                this.owner.updateSkipText(this.owner.countdownSeconds);
                // Reposts itself on the button while time remains; cancelCountdown removes it.
                this.owner.skipButton.postDelayed(this, 1000L);
            }

        }
    }
}
