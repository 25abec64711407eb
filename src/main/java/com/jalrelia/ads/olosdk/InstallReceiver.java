package com.jalrelia.ads.olosdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class InstallReceiver extends BroadcastReceiver {
    private BaseAd ad;

    InstallReceiver(BaseAd ad) {
        this.ad = ad;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {

        // Reports only when a model and ad info are present; otherwise the receiver stays
        // registered for the next install.
        if (ad.getAdModel() != null && ad.getAdModel().getAdInfo() != null) {
            ad.reportInstall();
            // The URI's scheme-specific part is the package name.
            ad.reportInstallOpen(intent.getData().getSchemeSpecificPart());
            // The context it was registered with, which stays set after the ad is destroyed.
            context.unregisterReceiver(this);
            ad.installReceiver = null;
        }
    }
}
