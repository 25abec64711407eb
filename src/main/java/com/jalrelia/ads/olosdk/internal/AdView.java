/*
 * Base view for the SDK's ad formats. Subclasses supply the content view, and buildView centers it
 * in this RelativeLayout and adds a close icon; it does nothing when hasNoContent() finds nothing
 * to show. Ad events fan out through the notify methods to AdEventListeners in the order they were
 * added. The base dismiss sends close, then complete. Each constructor stores the screen size in
 * static fields, which resolve MATCH_PARENT sizes.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public abstract class AdView extends RelativeLayout {
    public AdModel adModel;
    /**
     * Static, so every AdView shares the size measured by the most recently constructed instance.
     */
    protected static int screenWidth;
    protected static int screenHeight;
    /**
     * Requested size in pixels, or MATCH_PARENT. Some subclasses' setters replace zero or negative
     * values.
     */
    public int adWidth;
    public int adHeight;
    public String imageUrl;
    public int closeIconRes;
    /**
     * Latest touch-down and touch-up coordinates relative to this view, written by TouchTracker.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    private PopupWindow popup;
    private TextView titleView;
    /**
     * Listeners are never removed; one added twice gets each event twice.
     */
    private List<AdView.AdEventListener> listeners = new ArrayList<>();
    private final TouchTracker touchTracker = new TouchTracker();

    public final void addListener(AdView.AdEventListener listener) {
        this.listeners.add(listener);
    }

    public final int getResolvedWidth() {
        // MATCH_PARENT is resolved to the full screen width.
        return this.adWidth == LayoutParams.MATCH_PARENT ? screenWidth : this.adWidth;
    }

    public final int getResolvedHeight() {
        // MATCH_PARENT is resolved to the full screen height.
        return this.adHeight == LayoutParams.MATCH_PARENT ? screenHeight : this.adHeight;
    }

    public final int getDownX() {
        return this.downX;
    }

    public final void setDownX(int downX) {
        this.downX = downX;
    }

    public final int getDownY() {
        return this.downY;
    }

    public final void setDownY(int downY) {
        this.downY = downY;
    }

    public final int getUpX() {
        return this.upX;
    }

    public final void setUpX(int upX) {
        this.upX = upX;
    }

    public final int getUpY() {
        return this.upY;
    }

    public final void setUpY(int upY) {
        this.upY = upY;
    }

    public final void setImageUrl(String url) {
        this.imageUrl = url;
    }

    protected final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setCloseIconRes(int resId) {
        this.closeIconRes = resId;
    }

    protected void addCloseIcon() {
        Resources res = this.getResources();
        // 4dp in pixels for the current density. For example, at density 2.0 the icon sits 8px
        // from the top and right edges.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, res.getDisplayMetrics());
        ImageView closeIcon = new ImageView(this.getContext());
        closeIcon.setImageResource(this.closeIconRes);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.topMargin = padding;
        params.rightMargin = padding;
        closeIcon.setLayoutParams(params);
        // A tap runs dismiss(), whose behaviour depends on the subclass's override.
        closeIcon.setOnClickListener(new CloseClickListener(this));
        this.addView(closeIcon, params);
    }

    /**
     * Only records coordinates and returns false, so the event is never consumed and normal click
     * handling still runs.
     */
    public final class TouchTracker implements View.OnTouchListener {
        private AdView owner;

        public TouchTracker() {
            owner = AdView.this;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                owner.downX = (int) event.getX();
                owner.downY = (int) event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                owner.upX = (int) event.getX();
                owner.upY = (int) event.getY();
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records down and up positions for every touch on the ad, before a clickable child takes it.
        touchTracker.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    protected void dismiss() {
        // Listeners see onAdClose before onAdComplete.
        this.notifyClose();
        this.notifyComplete();
    }

    /**
     * Formats that show a video or a list of images override this test; here only imageUrl is
     * checked.
     */
    protected boolean hasNoContent() {
        return TextUtils.isEmpty(this.imageUrl);
    }

    /**
     * Overwrites the shared screen size each time and makes the background transparent.
     */
    public AdView(Context context) {
        super(context);

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * No-ops here; formats with playback override them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public String getOverlayColor() {
        return "#331f1f1f";
    }

    /**
     * The index loop reads size() on each pass, so a listener added during dispatch also gets the
     * current event.
     */
    protected final void notifyShow() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdShow();
        }
    }

    protected final void notifyClose() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdClose();
        }
    }

    protected final void notifyClick() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdClick();
        }
    }

    protected final void notifyComplete() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdComplete();
        }
    }

    protected final void notifyError(Exception error) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdError(error);
        }
    }

    /**
     * Overridden to return true by the format that shows its own skip countdown.
     */
    public boolean isSkippable() {
        return false;
    }


    public final int getAdWidth() {
        return this.adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public final int getAdHeight() {
        return this.adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    @NonNull
    protected abstract View createContent();

    public void buildView() {
        // Without content nothing is added, not even the close icon, and no listener is notified.
        if (this.hasNoContent()) {
            return;
        }

        View content = this.createContent();
        // In debug mode the content is wrapped in a FrameLayout with a centered hint label. The
        // wrapper takes over the content's layout params, so the sizing below stays the same.
        if (Config.get().getDebugFlag().contains("true")) {
            FrameLayout frameLayout = new FrameLayout(this.getContext());
            frameLayout.addView(content);
            TextView tv = new TextView(this.getContext());
            tv.setTextColor(Color.RED);
            tv.setText("长按显示广告详情");

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            tv.setBackgroundColor(Color.WHITE);
            frameLayout.addView(tv, params);
            frameLayout.setLayoutParams(content.getLayoutParams());

            content = frameLayout;
        }

        // createContent must set layout params on the view it returns; their width and height size
        // the centered child.
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        LayoutParams params = new LayoutParams(layoutParams.width, layoutParams.height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(content, params);
        // Added after the content, so the icon is drawn above it.
        this.addCloseIcon();
    }

    protected final void bindLongClick(View view) {
        // Long-click handling needs a model, so a view bound before setAdModel gets no long-click
        // listener.
        if (adModel == null) {
            return;
        }
        view.setOnLongClickListener(new AdLongClickListener(this));
    }

    public final void setAdModel(AdModel adModel) {
        this.adModel = adModel;
    }

    /**
     * 广告事件监听
     */
    public interface AdEventListener {
        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 广告点击（非长按）
         */
        void onAdClick();

        /**
         * 广告关闭
         */
        void onAdClose();

        /**
         * 广告结束
         */
        void onAdComplete();

        /**
         * 广告加载失败
         */
        void onAdError(Exception error);
    }
}
