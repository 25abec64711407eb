package com.jalrelia.adsdk.core.interfaces;

import android.content.Context;

import com.jalrelia.adsdk.core.listen.NativeAdListener;

/**
 * Native ad: loading hands the app a NativeAdData through the listener, and the app draws it.
 */
public interface INativeAd extends IBaseAd {
    INativeAd loadAd(Context context, NativeAdListener listener);
}
