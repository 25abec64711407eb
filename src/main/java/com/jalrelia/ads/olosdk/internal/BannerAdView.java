/*
 * Shows an image banner. createContent builds a vertical container with one full-width image,
 * starts the ImageLoader fetch, and sends taps to notifyClick and long presses to the long-click
 * handler. When a host container is given, dismissing the banner removes it from that container.
 * Sizes that are missing fall back to full width and 80dp tall.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrelia.adsdk.core.network.ImageLoader;

public class BannerAdView extends AdView {

    /**
     * Default height in dp, converted to pixels once per instance in the constructor.
     */
    private static int DEFAULT_SIZE = 80;
    /**
     * Host view group the banner is added to and removed from; when it is null, neither happens.
     */
    final ViewGroup container;
    private int defaultSizePx;

    public BannerAdView(Context context, ViewGroup viewGroup) {
        super(context);
        container = viewGroup;
        defaultSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SIZE, context.getResources().getDisplayMetrics());
    }

    @Override
    public void setAdHeight(int adHeight) {
        // Zero or negative heights become 80dp, for example 240px at density 3.0.
        if (adHeight <= 0) {
            adHeight = defaultSizePx;
        }
        super.setAdHeight(adHeight);
    }

    @Override
    public void setAdWidth(int adWidth) {
        // Zero or negative widths become MATCH_PARENT, which getResolvedWidth turns into the
        // screen width.
        if (adWidth <= 0) {
            adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setAdWidth(adWidth);
    }

    @Override
    protected final void dismiss() {
        // Listeners hear close and complete before the view leaves its container.
        super.dismiss();
        if (null != container){
            container.removeView(this);
        }
    }

    protected final void attachToContainer() {
        if (container != null) {
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        }
    }

    @Override
    @NonNull
    protected View createContent() {


        // Create a container for the ad
        LinearLayout containerView = new LinearLayout(getContext());
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // FIT_XY stretches the bitmap to the full width and to adHeight, ignoring its aspect
        // ratio.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The bitmap comes back through BannerImageListener, which also attaches the banner and
        // sends show.
        ImageLoader.get(getContext() ).display(imageUrl, adWidth, adHeight, new BannerImageListener(this, imageView));

        bindLongClick(imageView);
        imageView.setOnClickListener(new BannerClickListener(this));
        containerView.addView(imageView);
        return containerView;
    }

}
