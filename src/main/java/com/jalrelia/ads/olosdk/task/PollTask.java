package com.jalrelia.ads.olosdk.task;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.jalrelia.ads.olosdk.internal.BannerImageListener;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.adsdk.core.utils.ThreadUtils;

import java.util.List;

/**
 * Waits until BannerImageListener.isAppForeground reports true for adId, then loads items through
 * AdLoader.
 */
public final class PollTask extends ThreadUtils.Task {
    private int attempts;
    private Context context;
    private String adId;
    private List items;

    public PollTask(Context context, String adId, List items) {
        this.context = context;
        this.adId = adId;
        this.items = items;
    }

    // Checks up to 10 times, one second apart
    @Nullable
    @Override
    public Object doInBackground() {
        // Stays null when every check fails, and onSuccess then loads nothing.
        Object result = null;

        // attempts is a field, so polling again with the same task continues the count. The thread
        // blocks for up to about ten seconds.
        while (attempts < 10) {
            ++attempts;
            boolean ready = BannerImageListener.isAppForeground(context, adId);
            if (ready) {
                result = Boolean.valueOf(ready);
                break;
            }

            SystemClock.sleep(1000L);
        }

        return result;
    }

    @Override
    public void onSuccess(@Nullable Object object) {
        if (object != null) {
            AdLoader.load(items);
        }
    }

    private static void beforePoll() {
    }

    private static void afterPoll() {
    }
}
