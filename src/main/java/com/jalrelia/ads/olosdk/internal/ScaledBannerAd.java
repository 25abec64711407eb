/*
 * Banner without a host container; its width and height are two thirds of the screen, whatever
 * value is requested.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;

/**
 * 宽高收缩2/3的图片广告
 */
public class ScaledBannerAd extends BannerAdView {
    public ScaledBannerAd(Context context) {
        super(context, null);
    }

    @Override
    public final void setAdWidth(int adWidth) {
        // Divides before multiplying, so a 1081px screen gives 360 * 2 = 720 and the remainder is
        // dropped.
        adWidth = screenWidth / 3 * 2;
        super.setAdWidth(adWidth);
    }

    @Override
    public final void setAdHeight(int adHeight) {
        adHeight = screenHeight / 3 * 2;
        super.setAdHeight(adHeight);
    }
}
