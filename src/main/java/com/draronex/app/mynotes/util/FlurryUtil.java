/*
 * Wraps the Flurry analytics agent for session and event logging. Each method first checks the
 * isOpenFlurry switch. Any Throwable from the agent, including Errors, is caught and printed, so
 * analytics calls never throw to the caller. Timed events begin in onEventwithTime or
 * onEventwithMapAndTime with isTimer true, and end in endTimedEvent or endTimedEventWithMap called
 * with the same tag.
 */
package com.draronex.app.mynotes.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * App event statistics
 */
public class FlurryUtil {
    // whether Flurry tracking is enabled
    private static boolean isOpenFlurry = true;

    /**
     * Call with the same context that is later passed to onEndSession, so the session start and
     * end form a pair.
     */
    public static void onStartSession(Context context) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.onStartSession(context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void onEndSession(Context context) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.onEndSession(context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void onEvent(String tag) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.logEvent(tag);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * When isTimer is true, the event stays open until endTimedEvent is called with the same tag.
     * When false, it is logged as a single occurrence.
     */
    public static void onEventwithTime(String tag, boolean isTimer) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.logEvent(tag, isTimer);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Each map entry is a string parameter attached to this one event.
     */
    public static void onEventwithMap(String tag, Map<String, String> params) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.logEvent(tag, params);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void onEventwithMapAndTime(String tag, Map<String, String> params, boolean isTimer) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.logEvent(tag, params, isTimer);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void endTimedEvent(String tag) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.endTimedEvent(tag);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The params are attached as the timed event closes, alongside any params given when it
     * started.
     */
    public static void endTimedEventWithMap(String tag, Map<String, String> params) {
        if (isOpenFlurry) {
            try {
                FlurryAgent.endTimedEvent(tag, params);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
