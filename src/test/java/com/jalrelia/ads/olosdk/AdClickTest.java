/*
 * Tests what happens when shown ads are tapped or long-pressed. A landing-page ad of type 3 opens
 * WebVewActivity. A download ad of type 2 fetches an APK from the local AdServer, asks to install
 * it through the app's file provider and reports each step. The debug metadata flag adds a
 * long-press detail screen. show drives the SDK the way an app does and appends listener callbacks
 * to heard, while awaitStarted and hitIndex read back started activities and server hits. Every
 * activity the SDK starts is built by the test from its captured intent.
 */
package com.jalrelia.ads.olosdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelia.ads.olosdk.internal.AdRegistry;
import com.jalrelia.ads.olosdk.internal.AdView;
import com.jalrelia.ads.olosdk.internal.BannerImageListener;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBannerAd;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.jalrelia.sdk.datamgr.mgr.AdRequestManagerImpl;

import com.jalrelia.adsdk.AdTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.adserver.AdServer;

/** Clicks on shown ads (landing page, download and install), and the debug detail. */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    /**
     * Package of the app the download ad offers; it also names the served APK resource, the fake
     * running process and the package-added broadcast.
     */
    private static final String PKG = "com.example.adapp";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of listener callbacks in the order show's listener heard them.
     */
    private final List<String> heard = new ArrayList<>();
    private AdServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Config must be initialized before Config.get; the server listens on the ad URL's port so
        // the SDK's requests reach it.
        Config.init(app);
        Uri adUrl = Uri.parse(Config.get().getAdUrl());
        server = AdServer.start(adUrl.getPort());
        server.clearHits();
        base = adUrl.getScheme() + "://" + adUrl.getAuthority();
    }


    private Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent; getNextStartedActivity consumes it, so
        // repeated calls return activities in start order.
        AdTests.await("the answer", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Returns the index of the first hit starting with prefix, or -1 if none does; prefix matching
     * ignores the macro values after the ad number.
     */
    private int hitIndex(String prefix) {
        List<String> hits = server.hits();
        for (int i = 0; i < hits.size(); i++) {
            if (hits.get(i).startsWith(prefix)) return i;
        }
        return -1;
    }

    /** Creates and shows an ad the way an app does: createAd, listener (and parent), loadAd. */
    private IBaseAd show(Activity host, int type, ViewGroup parent) throws InterruptedException {
        IBaseAd[] created = new IBaseAd[1];
        // The ad arrives through the listener while await idles the looper; an error is thrown as
        // an AssertionError instead of being recorded.
        new AdRequestManagerImpl().createAd(host, type, new AdRequestManager.OnAdCreateListener() {
            @Override public void onCreate(IBaseAd ad) { created[0] = ad; }
            @Override public void onError(AdException e) { throw new AssertionError(e); }
        });
        AdTests.await("the answer", () -> created[0] != null);
        created[0].setAdListener(new AdListener() {
            @Override public void onAdLoad() { heard.add("load"); }
            @Override public void onAdError(AdException e) { heard.add("error"); }
            @Override public void onAdCompleted() { heard.add("completed"); }
            @Override public void onAdClose() { heard.add("close"); }
            @Override public void onAdClick() { heard.add("click"); }
        });
        // Only callers testing type 2 pass a parent; loadAd then draws the banner into it, which
        // is where find looks for its image.
        if (parent != null) {
            ((IBannerAd) created[0]).setAdParentView(parent);
        }
        created[0].loadAd(host);
        // show returns once "load" is in heard; if it is already there from an earlier show, this
        // returns at once, hence heard.clear before a second show.
        AdTests.await("the answer", () -> heard.contains("load"));
        return created[0];
    }

    /**
     * Depth-first search that returns the first view of the type, matching text when given; text
     * matching casts to TextView, so a non-null text needs a TextView type.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Replaces the host's content with a new empty frame, so a second ad's views are not confused
     * with the first's.
     */
    private ViewGroup bannerFrame(Activity host) {
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        return frame;
    }

    @Test
    public void tapOnLandingPageAdReportsTheTapAndOpensThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no parent, the type 3 ad starts AdsActivity instead of drawing into the host.
        show(host, 3, null);
        Robolectric.buildActivity(AdsActivity.class, awaitStarted()).setup();
        // Idling lets the new activity lay out, so the ad view has the size the click report
        // carries.
        shadowOf(Looper.getMainLooper()).idle();
        // Raw touches are sent straight to the view AdRegistry returns for 3.
        AdView ad = AdRegistry.getAd(3);
        // A down at (40,50) and an up at (43,55) 80 ms later make a tap; these coordinates become
        // dx, dy, ux and uy.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 43, 55, 0));
        String click = "/report/click?ad=3&dx=40&dy=50&ux=43&uy=55&w=" + ad.getWidth() + "&h=" + ad.getHeight()
                + "&lat=$$LAT$$&lon=$$LON$$"; // no known location: the macros stay
        // Hits are stored as path and query without the host, and are matched exactly.
        AdTests.await("the answer", () -> server.hits().contains(click));
        assertTrue(heard.contains("click"));

        // The tap started WebVewActivity, whose content's first child is the WebView.
        WebVewActivity page = Robolectric.buildActivity(WebVewActivity.class, awaitStarted()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "/landing.html", shadowOf(web).getLastLoadedUrl());
        RoboWebSettings settings = (RoboWebSettings) web.getSettings();
        // The landing page is loaded with JavaScript, DOM storage and geolocation all enabled.
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getGeolocationEnabled());

        // The page asks for the location: a dialog, whose answers reach the page's callback.
        List<Boolean> answers = new ArrayList<>();
        // The callback keeps only the allow flag, in the order the answers arrive.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Each pass prompts again and answers the newest dialog, positive first and then negative,
        // so answers should read true, false.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            chrome.onGeolocationPermissionsShowPrompt(base, callback);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            // Idling runs the click handling posted to the main looper before the next prompt.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true, false), answers);

        // Starting with a javascript: URL makes WebVewActivity finish during create instead of
        // loading the URL.
        WebVewActivity.start(host, "javascript:alert(1)", new ArrayList<String>());
        // Only create runs, so isFinishing shows the decision made in onCreate.
        assertTrue(Robolectric.buildActivity(WebVewActivity.class, awaitStarted()).create().get().isFinishing());
    }

    @Test
    public void tapOnDownloadAdDownloadsInstallsAndReportsEachStep() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup frame = bannerFrame(host);
        show(host, 2, frame);
        RunningAppProcessInfo adApp = new RunningAppProcessInfo(PKG, 2, new String[]{PKG});
        // Lists a running process whose package list holds PKG, so after the install the SDK can
        // find the app running and send the open report.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(adApp));
        // The permission plus a GPS fix at 31.25, 121.5 fill the click report's lat and lon,
        // unlike the landing test where the macros stay.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location known = new Location(LocationManager.GPS_PROVIDER);
        known.setLatitude(31.25);
        known.setLongitude(121.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(known);

        // Clicking the banner image starts the download, which the toast announces.
        find(frame, ImageView.class, null).performClick();
        assertEquals("开始下载，请稍后", ShadowToast.getTextOfLatestToast());
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The APK is shared through the app's fileprovider authority with read permission granted.
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI's last segment is the file name in the cache directory.
        File downloaded = new File(app.getCacheDir(), install.getData().getLastPathSegment());
        try (InputStream served = AdServer.class.getResourceAsStream("/adserver/files/" + PKG + ".apk");
             Cursor shared = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            // The downloaded bytes must equal the APK the server sent, and the provider's SIZE
            // column must equal the file's length.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(downloaded.toPath()));
            assertTrue(shared.moveToFirst());
            assertEquals(downloaded.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Only the arrival of all three reports is checked, not their order.
        AdTests.await("the answer", () -> hitIndex("/report/downloadStart?ad=2") >= 0 && hitIndex("/report/downloadFinish?ad=2") >= 0
                && hitIndex("/report/click?ad=2") >= 0);
        assertTrue(server.hits().get(hitIndex("/report/click?ad=2")).endsWith("&lat=31.25&lon=121.5"));

        // A package-added broadcast for PKG leads to the install report, and to the open report
        // because PKG's process is listed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        AdTests.await("the answer", () -> hitIndex("/report/install?ad=2") >= 0 && hitIndex("/report/open?ad=2") >= 0);
    }

    @Test
    public void theOpenReportWaitsForTheInstalledPackageToRun() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this app's own process is listed, so PKG does not count as foreground.
        shadowOf(am).setProcesses(Collections.singletonList(new RunningAppProcessInfo(app.getPackageName(), 1, null)));
        assertFalse(BannerImageListener.isAppForeground(app, PKG));
    }

    @Test
    public void debugSettingAddsTheHintAndTheLongPressDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup frame = bannerFrame(host);
        show(host, 2, frame);
        // Without the debug flag there is no hint text, the long press is not handled and nothing
        // is started.
        assertNull(find(frame, TextView.class, "长按显示广告详情"));
        assertFalse(find(frame, ImageView.class, null).performLongClick());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Sets the DEBUG meta-data in the package info; the second show below, with a new frame
        // and cleared heard, is what picks it up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.jalrelia.adsdk.DEBUG", "true");
        frame = bannerFrame(host);
        heard.clear();
        show(host, 2, frame);
        assertNotNull(find(frame, TextView.class, "长按显示广告详情"));
        assertTrue(find(frame, ImageView.class, null).performLongClick());
        // The detail screen's first content child is a TextView that lists the config values, the
        // ad text and the report URLs.
        TestAdDetailActivity detail = Robolectric.buildActivity(TestAdDetailActivity.class, awaitStarted()).setup().get();
        String shown = ((TextView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        for (String part : new String[]{Config.get().getAdUrl(), Config.get().getAppId(), "点击下载广告",
                base + "/report/impression?ad=2", base + "/report/click?ad=2"}) {
            // Each part must appear; the failure message shows the full text.
            assertTrue(shown + " lacks " + part, shown.contains(part));
        }
    }
}
