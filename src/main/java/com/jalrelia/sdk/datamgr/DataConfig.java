/*
 * Holds build settings as private static fields with fixed defaults: debug off, release build
 * type, version code 1.
 */
package com.jalrelia.sdk.datamgr;

public final class DataConfig {
    private static boolean debug;
    private static String packageName = "com.jalrelia.sdk.datamgr";
    private static String buildType = "release";
    private static String flavor = "";
    private static int versionCode = 1;
    private static String versionName = "1.0";
}
