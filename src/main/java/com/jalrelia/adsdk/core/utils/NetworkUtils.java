/*
 * Reports the device's connection state from ConnectivityManager's active network: connected,
 * Wi-Fi, or the generation of mobile data. Each public method queries the active network afresh,
 * so results reflect the moment of the call. The 2G, 3G and 4G checks all go through
 * mobileSubtype, which turns any state other than connected mobile data into -1. That value
 * matches no case, so these checks return false on Wi-Fi or with no network.
 */
package com.jalrelia.adsdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state, from the active network.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns the TelephonyManager subtype of a connected mobile network, or -1 otherwise. For
     * example, an LTE connection gives NETWORK_TYPE_LTE, and active Wi-Fi gives -1.
     */
    private static int mobileSubtype(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        return info.getSubtype();
    }

    public static boolean is2G(Context context) {
        switch (mobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    public static boolean is3G(Context context) {
        switch (mobileSubtype(context)) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            default:
                return false;
        }
    }

    public static boolean is4G(Context context) {
        // Only LTE counts as 4G, so any subtype not listed in these three checks reports false
        // from all of them.
        return mobileSubtype(context) == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
