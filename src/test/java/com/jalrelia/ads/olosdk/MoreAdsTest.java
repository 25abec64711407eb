/*
 * Tests interstitial (3), flow (7), video (9) and native (8) ads created through
 * AdRequestManagerImpl.createAd. Full-screen types start AdsActivity, which openAdsActivity builds
 * from the captured intent and digs into for the ad view. AdListenerRecorder logs callbacks into
 * heard, so tests compare exact sequences. Time is driven with idleFor on the main looper. The
 * video test scripts buffering events on Robolectric's MediaPlayer, which produces none itself.
 */
package com.jalrelia.ads.olosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrelia.adsdk.AdTests;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.config.Config;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;
import com.jalrelia.adsdk.core.interfaces.INativeAd;
import com.jalrelia.adsdk.core.interfaces.INativeAdView;
import com.jalrelia.adsdk.core.model.AdModel;
import com.jalrelia.adsdk.core.interfaces.IVideoAd;
import com.jalrelia.adsdk.core.listen.NativeAdListener;
import com.jalrelia.adsdk.core.model.NativeAdData;
import com.jalrelia.sdk.datamgr.mgr.AdRequestManagerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.adserver.AdServer;

/** Interstitial, flow, video and native ads, created through createAd and shown as an app does. */
@RunWith(RobolectricTestRunner.class)
public class MoreAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so heard starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdTests.server();
    }

    /** The ad the server gives for the type, as an app gets it in onCreate. */
    private IBaseAd createAd(int adType) throws InterruptedException {
        // Holds either the ad or the exception, so a failure message shows the error.
        List<Object> created = new ArrayList<>();
        new AdRequestManagerImpl().createAd(app, adType, new AdRequestManager.OnAdCreateListener() {
            @Override public void onCreate(IBaseAd ad) { created.add(ad); }
            @Override public void onError(AdException e) { created.add(e); }
        });
        AdTests.await("createAd " + adType, () -> !created.isEmpty());
        // If createAd reported an error, the message is the error's string.
        assertTrue(String.valueOf(created.get(0)), created.get(0) instanceof IBaseAd);
        return (IBaseAd) created.get(0);
    }

    /** Opens the AdsActivity the ad started, and gives the ad view it holds. */
    private ViewGroup openAdsActivity(Activity[] opened) throws InterruptedException {
        AdTests.await("AdsActivity started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        opened[0] = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        // Idling runs the layout and loading posted while the activity was set up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = opened[0].findViewById(android.R.id.content);
        // The ad view is the content's first child's first child; this depends on the AdsActivity
        // layout's nesting.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void interstitialShowsAtTwoThirdsOfTheScreenAndItsCloseIconClosesIt() throws Exception {
        // setAdListener returns the ad, so the calls chain.
        createAd(3).setAdListener(new AdListenerRecorder(heard)).loadAd(app);
        Activity[] activity = new Activity[1];
        ViewGroup adView = openAdsActivity(activity);

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // Division comes first: for a width of 101, 101 / 3 * 2 is 66, while 101 * 2 / 3 would be
        // 67.
        assertEquals(screen.widthPixels / 3 * 2, adView.getWidth());
        assertEquals(screen.heightPixels / 3 * 2, adView.getHeight());
        ImageView image = (ImageView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.isShown());
        // Before any interaction, only load has been heard.
        assertEquals(Arrays.asList("load"), heard);

        // The close icon is the ad view's last child.
        adView.getChildAt(adView.getChildCount() - 1).performClick();
        assertTrue(activity[0].isFinishing());
        // Closing reports close before completed.
        assertEquals(Arrays.asList("load", "close", "completed"), heard);
    }

    @Test
    public void flowPagesShowWithADotEachAndAdvanceOnTheirOwn() throws Exception {
        createAd(7).setAdListener(new AdListenerRecorder(heard)).loadAd(app);
        ViewGroup adView = openAdsActivity(new Activity[1]);
        // dotPager holds the ViewPager at index 0 and the row of dots at index 1.
        ViewGroup dotPager = (ViewGroup) adView.getChildAt(0);
        ViewPager pager = (ViewPager) dotPager.getChildAt(0);
        ViewGroup dots = (ViewGroup) dotPager.getChildAt(1);
        // Page images load in the background; the wait ends once there is at least one page and
        // every page holds a bitmap.
        AdTests.await("the page images", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return pager.getChildCount() > 0;
        });
        assertTrue(pager.isShown());
        // One dot per page, with the first selected.
        assertEquals(3, dots.getChildCount());
        assertEquals(Arrays.asList(true, false, false), selected(dots));

        int first = pager.getCurrentItem();
        // Pages advance every 3 s, so each 3 s idle moves both the current item and the selected
        // dot on by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals(Arrays.asList(false, true, false), selected(dots));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(false, false, true), selected(dots));
    }

    /**
     * Selection state of each dot, in order.
     */
    private static List<Boolean> selected(ViewGroup dots) {
        List<Boolean> selected = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            selected.add(dots.getChildAt(i).isSelected());
        }
        return selected;
    }

    @Test
    public void videoPlaysInAdsActivityWithItsCloseIconAfterHalfTheBufferingAndCompletes() throws Exception {
        Uri adUrl = Uri.parse(Config.get().getAdUrl());
        // The media lasts 5000 ms and takes 200 ms to prepare.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(5000, 200);
        // At 500 ms into playback the player reports 40% buffered.
        media.scheduleEventAtOffset(500, (player, shadow) -> buffered(player, 40));
        media.scheduleEventAtOffset(1500, (player, shadow) -> {
            // The shadow's fields are set through reflection, since the shadow exposes no setter.
            ReflectionHelpers.setField(shadow, "videoWidth", 640); // the player knows the video's size
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
            buffered(player, 60);
        });
        // Registered for the video URL on the local server, which is where the ad's video is
        // fetched from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                adUrl.getScheme() + "://" + adUrl.getAuthority() + "/media/video.mp4"), media);

        IVideoAd ad = (IVideoAd) createAd(9);
        ad.setVideoAdListener(new IVideoAd.VideoAdListener(new AdListenerRecorder(heard)) {
            @Override public void onVideoStarted() { heard.add("videoStarted"); }
            @Override public void onVideoCompleted() { heard.add("videoCompleted"); }
        }).loadAd(app);
        // Nothing is heard until the player has prepared.
        assertTrue(heard.isEmpty());

        // 200 ms matches the preparation delay, after which the ad loads and starts AdsActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Activity[] activity = new Activity[1];
        ViewGroup adView = openAdsActivity(activity);
        assertEquals(Arrays.asList("load", "videoStarted"), heard);
        assertTrue(adView.getChildAt(0).isShown());
        // At first only the video view is present, with no close icon.
        assertEquals(1, adView.getChildCount());

        // After 1000 ms, only the 40% update at 500 ms has arrived, so there is still no close
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, adView.getChildCount());
        // The next 1000 ms passes the 60% update at 1500 ms, over half, and the close icon is
        // added as the second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, adView.getChildCount());
        assertTrue(adView.getChildAt(1) instanceof ImageView);
        View video = adView.getChildAt(0); // sized to the video's 16:9 within the full-width, half-height frame
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, video.getWidth());
        // Height follows the video's aspect; for a width of 1080 this gives 1080 * 360 / 640 =
        // 607.
        assertEquals(video.getWidth() * 360 / 640, video.getHeight());

        // 4000 ms more passes the 5000 ms duration, so playback ends and AdsActivity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // completed is heard before videoCompleted.
        assertEquals(Arrays.asList("load", "videoStarted", "completed", "videoCompleted"), heard);
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void anAdWithoutAdInfoCompletesWithoutRecordingIt() throws Exception {
        IBaseAd ad = createAd(3).setAdListener(new AdListenerRecorder(heard));
        // An AdModel built with empty strings, 0 and a new DataBean holds no ad information.
        ad.setAdModel(new AdModel(true, "", 0, "", new AdModel.DataBean()));
        ((BaseAd) ad).onAdComplete();
        // The listener still hears completed.
        assertEquals(Arrays.asList("completed"), heard);
        // No completion time is stored for complete_3, unlike the splash ad.
        assertEquals(0, app.getSharedPreferences("jalrelia_report", 0).getLong("complete_3", 0));
    }

    /** The buffering update a real player sends; Robolectric's player has none of its own. */
    private static void buffered(MediaPlayer player, int percent) {
        // Reads the listener MediaPlayer stored through reflection and calls it as the player
        // would.
        MediaPlayer.OnBufferingUpdateListener listener =
                ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(player, percent);
    }

    /** The app's own view for a native ad. */
    static class AppAdView extends ImageView implements INativeAdView {
        AppAdView(Activity activity) { super(activity); }
    }

    @Test
    public void nativeAdReachesTheAppWhoseViewReportsItsShowAndTap() throws Exception {
        List<NativeAdData> loaded = new ArrayList<>();
        INativeAd ad = (INativeAd) createAd(8);
        // No wait precedes the size check, so the data must already be delivered when loadAd
        // returns.
        ad.loadAd(app, new NativeAdRecorder(heard, loaded));
        assertEquals(1, loaded.size());
        NativeAdData data = loaded.get(0);
        assertTrue(data.getImageUrl().endsWith("/media/native.png"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppAdView view = new AppAdView(activity);
        // The 300 by 200 layout fixes the w and h in both reports.
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 200));
        // Binding makes the app's view send the impression.
        data.bindAdView(view);
        String impression = "/report/impression?ad=8&dx=0&dy=0&ux=0&uy=0&w=300&h=200";
        AdTests.await("impression", () -> server.hits().contains(impression));
        // heard has load as well, so the SDK calls the no-argument onAdLoad besides
        // onAdLoad(NativeAdData).
        assertEquals(Arrays.asList("load"), heard);

        long now = SystemClock.uptimeMillis();
        // A down at (10,20) and an up at (30,40) 50 ms later form the tap that the click report
        // carries.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 30, 40, 0));
        String click = "/report/click?ad=8&dx=10&dy=20&ux=30&uy=40&w=300&h=200";
        AdTests.await("click", () -> server.hits().contains(click));
        assertEquals(Arrays.asList("load", "click"), heard);
        // The tap opens WebVewActivity.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebVewActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Records what an app's listener hears. */
    static class AdListenerRecorder implements com.jalrelia.adsdk.core.listen.AdListener {
        /**
         * Shared with the test, which compares its contents.
         */
        final List<String> heard;
        AdListenerRecorder(List<String> heard) { this.heard = heard; }
        @Override public void onAdLoad() { heard.add("load"); }
        /**
         * Errors are recorded with their code, so an unexpected error shows up in the compared
         * list.
         */
        @Override public void onAdError(AdException e) { heard.add("error " + e.getErrorCode()); }
        @Override public void onAdCompleted() { heard.add("completed"); }
        @Override public void onAdClose() { heard.add("close"); }
        @Override public void onAdClick() { heard.add("click"); }
    }

    /**
     * Also keeps the NativeAdData each native load delivers, while the inherited methods keep
     * filling heard.
     */
    static class NativeAdRecorder extends AdListenerRecorder implements NativeAdListener {
        final List<NativeAdData> loaded;
        NativeAdRecorder(List<String> heard, List<NativeAdData> loaded) { super(heard); this.loaded = loaded; }
        /**
         * The loaded data goes to a separate list; heard still gets "load" from the inherited
         * no-argument method.
         */
        @Override public void onAdLoad(NativeAdData data) { loaded.add(data); }
    }
}
