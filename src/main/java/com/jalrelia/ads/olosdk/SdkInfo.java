/*
 * Holds the SDK's package name, build type, channel and version as private static values set where
 * they are declared.
 */
package com.jalrelia.ads.olosdk;

public final class SdkInfo {

    private static String packageName = "com.jalrelia.ads.olosdk";
    private static String buildType = "debug";
    private static boolean enabled;
    private static String channel = "";
    private static int versionCode = 1;
    private static String versionName = "1.0";

    static {
        Boolean.parseBoolean("true");
    }
}
