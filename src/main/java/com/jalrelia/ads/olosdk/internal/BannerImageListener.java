/*
 * Receives the banner's image load result. On success it sets the bitmap, adds the banner to its
 * host container at full width and adHeight, then notifies show; on failure it forwards the error.
 * Two static helpers sit alongside: one starts a PollTask for an open report, the other checks
 * whether a package is running.
 */
package com.jalrelia.ads.olosdk.internal;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Keep;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrelia.ads.olosdk.task.PollTask;
import com.jalrelia.adsdk.core.network.ImageLoader;
import com.jalrelia.adsdk.core.utils.ThreadUtils;

import java.util.List;

public class BannerImageListener implements ImageLoader.OnDisplayListener {
    private BannerAdView owner;
    private ImageView imageView;

    BannerImageListener(BannerAdView bannerAdView, ImageView imageView) {
        owner = bannerAdView;
        this.imageView = imageView;
    }

    @Keep
    public final void onDisplay(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);

        // The banner is attached only after a bitmap arrives, so a failed load never adds it to
        // the host.
        if (null != owner.container) {
            owner.container.addView(owner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, owner.adHeight));
        }
        // Show is sent after attachment, so listeners find the banner already in the hierarchy.
        owner.notifyShow();
    }

    @Keep
    public final void onLoadError(Exception error) {
        owner.notifyError(error);
    }

    public BannerImageListener() {
    }

    public static void reportOpen(Context context, String name, List dealUrl) {
        // Runs the poll on ThreadUtils' CPU executor, as BaseAd.reportInstallOpen does.
        PollTask task = new PollTask(context, name, dealUrl);
        ThreadUtils.executeByCpu(task);
    }

    /**
     * Returns false when the package has no running process (from API 22) or, below API 22, when
     * the top task belongs to another package; empty lists give true.
     */
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            if (appProcesses.isEmpty()) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                // Process names must match exactly, so a package whose only running process has a
                // suffix such as ":remote" is not found.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        } else {
            // Only the top task is requested; if it has no top activity, the method falls through
            // to true.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.isEmpty()) {
                return true;
            }
            ComponentName componentInfo = tasks.get(0).topActivity;
            if (componentInfo != null) {
                return packageName.equals(componentInfo.getPackageName());
            }
        }
        return true;
    }
}
