package com.jalrelia.adsdk.core.interfaces;

/**
 * Implemented by the app's View that shows a native ad; it is given to NativeAdData.bindAdView,
 * and the ad reads its size from it.
 */
public interface INativeAdView {
}
