/*
 * Turns a tap on a banner image into a click event for every listener of its BannerAdView.
 */
package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private BannerAdView owner;

    BannerClickListener(BannerAdView bannerAdView) {
        owner = bannerAdView;
    }

    @Override
    public final void onClick(View view) {
        owner.notifyClick();
    }
}
