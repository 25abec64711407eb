// A stand-in for the cloud speech service's set-up entry point (the real service is not available here).
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/**
 * Takes the service settings ("key=value" pairs joined by commas, e.g. "appid=123") once at start.
 */
public class SpeechUtility {

    private static final String TAG = "SpeechUtility";

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.i(TAG, "created for " + context.getPackageName() + " with " + params);
        return new SpeechUtility();
    }
}
