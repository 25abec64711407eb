package com.jalrelia.sdk.datamgr.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.jalrelia.adsdk.core.network.callback.DownloadCallback;
import com.jalrelia.adsdk.core.network.httpimpl.DefaultHttpImpl;
import com.jalrelia.adsdk.core.utils.L;
import com.jalrelia.sdk.datamgr.ad.AdLoader;
import com.jalrelia.sdk.datamgr.ad.ClickUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上报工具: builds and sends report URLs, records completions and downloads ad apps.
 */
public final class ReportUtils {
    private static final String PREFS = "jalrelia_report";
    private static final String COMPLETE_KEY = "complete_";

    private ReportUtils() {
    }

    /**
     * Each URL with its macros filled from the params (a ClickUrl).
     */
    public static List<String> buildUrls(List urls, ReportParams params) {
        List<String> built = new ArrayList<>();
        if (urls == null) {
            return built;
        }
        for (Object url : urls) {
            built.add(ClickUrl.toBuilder((ClickUrl) params).setUrl(String.valueOf(url)).build().getUrl());
        }
        return built;
    }

    public static void report(List urls) {
        AdLoader.report(urls);
    }

    /**
     * Keeps, per ad type, when an ad of that type last completed.
     */
    public static void recordComplete(Context context, int adType) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(COMPLETE_KEY + adType, System.currentTimeMillis()).apply();
    }

    /**
     * Reports the start, downloads the file into the app's cache, reports the finish and starts
     * the system's install of the file, shared through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    public static void download(Context context, String url, List startUrls, final List finishUrls) {
        final Context appContext = context.getApplicationContext();
        report(startUrls);
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(appContext.getCacheDir(), TextUtils.isEmpty(name) ? "download.apk" : name);
        new DefaultHttpImpl().download(url, file, new DownloadCallback() {
            @Override
            public void downloadSuccess() {
                report(finishUrls);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(intent);
            }

            @Override
            public void donwload(int progress, int count) {
            }

            @Override
            public void downloadError(Exception e) {
                L.loge("download failed: " + e);
            }
        });
    }
}
