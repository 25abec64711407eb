package com.jalrelia.ads.olosdk.internal;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private BannerAd2 owner;

    BannerClickListener(BannerAd2 bannerAd2) {
        owner = bannerAd2;
    }

    @Override
    public final void onClick(View view) {
        // Reports a tap on the banner image as an ad click.
        owner.notifyClick();
    }
}
