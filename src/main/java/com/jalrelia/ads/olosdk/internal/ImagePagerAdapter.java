/*
 * Supplies the pages of an image ad carousel, one ImageView per image URL. Each page is added to
 * the container, loaded through ImageLoader at the callback's adWidth and adHeight, and wired so
 * that clicks, long presses and load errors all reach the shared PagerAdView callback. The page
 * view itself is the key returned to the pager.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrelia.adsdk.core.network.ImageLoader;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Shared by the click and display listeners this adapter creates, which reach it through this
     * field.
     */
    final PagerAdView callback;
    private final List<String> urls;
    /**
     * Stored apart from urls; every position below this count must have a URL, or urls.get throws
     * for that page.
     */
    private int count;

    public ImagePagerAdapter(int count, PagerAdView callback, List<String> urls) {
        this.count = count;
        this.callback = callback;
        this.urls = urls;
    }

    @Keep
    public final int getCount() {
        return count;
    }

    @Keep
    public final Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The long-press handler is attached by the callback, so each page responds to a long
        // press the same way as the rest of the ad.
        callback.bindLongClick(imageView);
        String url = urls.get(position);
        // Loading is asynchronous: the ImageView is returned empty and gets its bitmap later
        // through the listener.
        ImageLoader.get(container.getContext()).display(url, callback.adWidth, callback
                .adHeight, new ImageDisplayListener(this, imageView));
        imageView.setOnClickListener(new PagerClickListener(this));
        return imageView;
    }

    @Keep
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the view itself, since instantiateItem returns the ImageView it
        // added.
        return view == object;
    }

    @Keep
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
