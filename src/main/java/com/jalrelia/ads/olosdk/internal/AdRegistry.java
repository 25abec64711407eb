/*
 * Keeps a process-wide map from an integer slot to the AdView to be shown, so the ad activity can
 * find its content by slot number. Callers store a view with launchAd, the activity reads it with
 * getAd, and removeAd drops it.
 */
package com.jalrelia.ads.olosdk.internal;

import android.content.Context;

import com.jalrelia.ads.olosdk.AdsActivity;

import java.util.HashMap;

/**
 * 按编号保存待展示的广告, 并启动广告页面.
 */
public final class AdRegistry {

    private static int maxSlots = 9;
    /**
     * Keyed by autoboxed slot numbers; a second launchAd on the same slot replaces the earlier
     * view.
     */
    private static HashMap adHolders = new HashMap();
    private static int retryLimit = 3;
    private static int defaultSlot = 4;
    private static int fallbackSlot = 7;

    public static void launchAd(Context context, int slot, AdView holder) {
        // The view is stored before the activity starts, so it can already be found under this
        // slot when the activity looks it up.
        adHolders.put(slot, holder);
        AdsActivity.start(context, slot);
    }

    public static AdView getAd(int slot) {
        // Returns null when nothing is stored under the slot, for example after removeAd.
        return (AdView) adHolders.get(slot);
    }

    public static void removeAd(int slot) {
        adHolders.remove(slot);
    }
}
