/*
 * Banner ad that also takes its display size and the ViewGroup it is placed in.
 */
package com.jalrelia.adsdk.core.interfaces;

import android.view.ViewGroup;

/**
 * Banner广告
 */
public interface IBannerAd extends IBaseAd {
    IBannerAd setAdSize(int width, int height);

    IBannerAd setAdParentView(ViewGroup adParentView);
}
