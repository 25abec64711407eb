/*
 * Receives a request's response body as text, or the failure.
 */
package com.jalrelia.adsdk.core.network.callback;

public interface HttpCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
