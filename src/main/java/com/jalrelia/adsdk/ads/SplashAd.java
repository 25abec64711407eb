/*
 * Public entry for a splash ad. A builder holds a context and a listener. showAd asks a new
 * AdRequestManagerImpl for a type 4 ad, gives the created ad the listener and loads it with the
 * same context, or passes a creation error to the listener.
 */
package com.jalrelia.adsdk.ads;

import android.content.Context;

import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.sdk.datamgr.mgr.AdRequestManagerImpl;

/**
 * 开屏广告: the app's entry to a splash ad (type 4).
 */
public final class SplashAd {
    private static final int AD_TYPE = 4;
    private final Context context;
    private final AdListener adListener;

    private SplashAd(Builder builder) {
        this.context = builder.context;
        this.adListener = builder.adListener;
    }

    /**
     * Requests a splash ad, hands it the listener and loads it; a failed request reaches onAdError.
     */
    public static void showAd(final SplashAd splashAd) {
        new AdRequestManagerImpl().createAd(splashAd.context, AD_TYPE, new AdRequestManager.OnAdCreateListener() {
            @Override
            public void onCreate(IBaseAd ad) {
                // Relies on setAdListener returning the ad itself, so that loadAd can be chained
                // onto it.
                ad.setAdListener(splashAd.adListener).loadAd(splashAd.context);
            }

            @Override
            public void onError(AdException e) {
                // A listener must be set in the builder; otherwise this line throws when the
                // request fails.
                splashAd.adListener.onAdError(e);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private AdListener adListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public SplashAd build() {
            return new SplashAd(this);
        }
    }
}
