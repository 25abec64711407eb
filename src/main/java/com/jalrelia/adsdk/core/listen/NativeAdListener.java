package com.jalrelia.adsdk.core.listen;

import com.jalrelia.adsdk.core.model.NativeAdData;

/**
 * Native ad events; the loaded ad reaches the app as NativeAdData for it to draw.
 */
public interface NativeAdListener extends AdListener {
    void onAdLoad(NativeAdData data);
}
