/*
 * Writes SDK messages to the error log under one tag. A null message is written as "null".
 */
package com.jalrelia.adsdk.core.utils;

import android.util.Log;

/**
 * SDK log.
 */
public final class L {
    private static final String TAG = "jalrelia";

    private L() {
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
