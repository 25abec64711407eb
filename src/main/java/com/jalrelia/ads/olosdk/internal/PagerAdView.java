/*
 * Shows a list of images in a DotViewPager sized by the scaled banner rules. setImages must run
 * before buildView, because it creates the adapter the pager uses and sets the list that
 * hasNoContent checks. Show is sent as soon as the pager is created, not when an image loads.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalrelia.ads.olosdk.widget.DotViewPager;

import java.util.List;

public final class PagerAdView extends ScaledBannerAd {
    public PagerAdapter adapter;
    public List<String> images;


    public PagerAdView(Context context) {
        super(context);
    }

    public final void setImages(List<String> imageList) {
        images = imageList;
        // The adapter receives the count as an int, so items added to the list later are not
        // counted.
        adapter = new ImagePagerAdapter(imageList.size(), this,
                imageList);
    }

    @Override
    protected final boolean hasNoContent() {
        return images == null || images.isEmpty();
    }

    @NonNull
    @Override
    protected final View createContent() {
        DotViewPager viewPager = new DotViewPager(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(adWidth, adHeight);
        viewPager.setLayoutParams(params);
        viewPager.setAdapter(adapter);
        // Sent during buildView, before any image has loaded.
        notifyShow();
        return viewPager;
    }

}
