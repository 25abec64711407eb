/*
 * Public entry for a banner ad. The builder collects a context, a parent view and a listener.
 * showAd asks a new AdRequestManagerImpl for a type 2 ad. On success the ad gets the listener,
 * receives the parent view through a cast to IBannerAd, and is loaded with the same context. On
 * failure the exception goes to the listener.
 */
package com.jalrelia.adsdk.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.interfaces.IBannerAd;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.sdk.datamgr.mgr.AdRequestManagerImpl;

/**
 * Banner广告: the app's entry to a banner ad (type 2), shown inside the given parent view.
 */
public final class BannerAd {
    private static final int AD_TYPE = 2;
    private final Context context;
    private final ViewGroup adParentView;
    private final AdListener adListener;

    private BannerAd(Builder builder) {
        this.context = builder.context;
        this.adParentView = builder.adParentView;
        this.adListener = builder.adListener;
    }

    /**
     * Requests a banner ad, hands it the listener and the parent view and loads it; a failed
     * request reaches onAdError.
     */
    public static void showAd(final BannerAd bannerAd) {
        // Each call creates its own request manager, so repeated showAd calls make separate
        // requests.
        new AdRequestManagerImpl().createAd(bannerAd.context, AD_TYPE, new AdRequestManager.OnAdCreateListener() {
            @Override
            public void onCreate(IBaseAd ad) {
                // The listener and parent view are set before loadAd, so both are in place when
                // loading starts.
                ad.setAdListener(bannerAd.adListener);
                ((IBannerAd) ad).setAdParentView(bannerAd.adParentView);
                ad.loadAd(bannerAd.context);
            }

            @Override
            public void onError(AdException e) {
                // adListener is used without a null check, so a build without setAdListener throws
                // here when the request fails.
                bannerAd.adListener.onAdError(e);
            }
        });
    }

    /**
     * The context is fixed at construction. The parent view and listener are optional, their
     * setters return the builder for chaining, and build copies all three.
     */
    public static final class Builder {
        private final Context context;
        private ViewGroup adParentView;
        private AdListener adListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdParentView(ViewGroup adParentView) {
            this.adParentView = adParentView;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public BannerAd build() {
            return new BannerAd(this);
        }
    }
}
