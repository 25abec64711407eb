package com.jalrelia.ads.olosdk.task;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.jalrelia.ads.olosdk.internal.BannerImageListener;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.adsdk.core.utils.ThreadUtils;

import java.util.List;

/**
 * Waits until BannerImageListener.isAppForeground reports true for packageName, then sends the report
 * URLs through AdLoader.
 */
public final class PollTask extends ThreadUtils.Task {
    private int attempts;
    private Context context;
    private String packageName;
    private List reportUrls;

    public PollTask(Context context, String packageName, List reportUrls) {
        this.context = context;
        this.packageName = packageName;
        this.reportUrls = reportUrls;
    }

    // Checks up to 10 times, one second apart
    @Nullable
    @Override
    public Object doInBackground() {
        // Stays null when every check fails, and onSuccess then sends nothing.
        Object result = null;

        // attempts is a field, so polling again with the same task continues the count. The thread
        // blocks for up to about ten seconds.
        while (attempts < 10) {
            ++attempts;
            if (BannerImageListener.isAppForeground(context, packageName)) {
                result = Boolean.TRUE;
                break;
            }

            SystemClock.sleep(1000L);
        }

        return result;
    }

    @Override
    public void onSuccess(@Nullable Object object) {
        if (object != null) {
            AdLoader.report(reportUrls);
        }
    }

    private static void beforePoll() {
    }

    private static void afterPoll() {
    }
}
