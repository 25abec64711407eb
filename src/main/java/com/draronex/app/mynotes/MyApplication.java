/*
 * Sets up app-wide services once per process when the application is created: Flurry analytics
 * with uncaught-exception capture, device-size layout scaling, the Realm database and the speech
 * SDK. It also keeps the application context in a static field, so code with no context of its own
 * can reach it through getInstance().
 */
package com.draronex.app.mynotes;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.iflytek.cloud.SpeechUtility;
import com.draronex.app.mynotes.util.APKVersionCodeUtils;
import com.zhy.autolayout.config.AutoLayoutConifg;

import io.realm.Realm;

public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the setup calls because the version-name lookup below reads it. getInstance()
        // returns null until this runs.
        context = this;

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10 * 1000)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");

        FlurryAgent.setVersionName(APKVersionCodeUtils.getVersionName(context));

        AutoLayoutConifg.getInstance().useDeviceSize();

        Realm.init(this);

        //注意：要使用此类库，请替换成讯飞提供的appid。
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

    }

    public static Context getInstance() {
        return context;
    }
}
