/*
 * Logs HTTP results through L.loge: the response body on success and the exception's localized
 * message on error, with no further handling.
 */
package com.jalrelia.sdk.datamgr.ad;

import android.support.annotation.Keep;

import com.jalrelia.adsdk.core.network.callback.HttpCallback;
import com.jalrelia.adsdk.core.utils.L;

/**
 * 日志打印Http回调
 */
final class LoggingHttpCallback implements HttpCallback {

    @Keep
    @Override
    public final void onSuccess(String jsonStr) {
        L.loge(jsonStr);
    }

    @Keep
    @Override
    public final void onError(Exception e) {
        L.loge(e.getLocalizedMessage());
    }
}
