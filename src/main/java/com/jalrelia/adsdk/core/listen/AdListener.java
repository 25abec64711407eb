/*
 * Callbacks for one ad's life: loaded, failed, completed, closed and clicked.
 */
package com.jalrelia.adsdk.core.listen;

import com.jalrelia.adsdk.core.AdException;

/**
 * 广告事件回调
 */
public interface AdListener {
    void onAdLoad();

    void onAdError(AdException e);

    void onAdCompleted();

    void onAdClose();

    void onAdClick();
}
