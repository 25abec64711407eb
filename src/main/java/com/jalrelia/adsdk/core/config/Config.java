package com.jalrelia.adsdk.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, shipped with the app as meta-data of its manifest's application. They are
 * read from the context last handed to init (the SDK's entry points do that) at each call.
 */
public final class Config {
    private static final String KEY_AD_URL = "com.jalrelia.adsdk.AD_URL";
    private static final String KEY_APP_ID = "com.jalrelia.adsdk.APP_ID";
    private static final String KEY_DEBUG = "com.jalrelia.adsdk.DEBUG";
    private static final Config INSTANCE = new Config();

    private volatile Context context;

    private Config() {
    }

    public static Config get() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public String getAdUrl() {
        return read(KEY_AD_URL, "");
    }

    public String getAppId() {
        return read(KEY_APP_ID, "");
    }

    /**
     * "true" turns on the debug detail of the ads.
     */
    public String getDebugFlag() {
        return read(KEY_DEBUG, "false");
    }

    private String read(String key, String fallback) {
        Context context = this.context;
        if (context == null) {
            return fallback;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? fallback : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
