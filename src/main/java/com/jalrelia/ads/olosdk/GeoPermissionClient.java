/*
 * Answers WebView geolocation requests by asking the user in a dialog whose two buttons grant or
 * refuse location access to the requesting origin.
 */
package com.jalrelia.ads.olosdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class GeoPermissionClient extends WebChromeClient {
    private WebVewActivity activity;

    GeoPermissionClient(WebVewActivity webVewActivity) {
        activity = webVewActivity;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // With setCancelable(false), back presses and outside taps don't close the dialog, so a
        // button is the way the callback gets answered.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The third argument false means the choice is not retained, so the
                        // origin's next request prompts again.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
