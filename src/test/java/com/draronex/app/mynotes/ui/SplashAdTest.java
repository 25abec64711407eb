/*
 * Tests the launcher's splash ad under Robolectric against the local AdServer. Launching
 * SplashActivity makes the ad start AdsActivity, which the tests then build themselves from the
 * captured intent, because Robolectric only records started activities. Time moves only when a
 * test idles the main looper for a set duration, so the countdown checks depend on one tick per
 * second. Each test ends on one of three paths: the skip click, the countdown running out, or a
 * stopped server, after which MainActivity opens following a fixed delay.
 */
package com.draronex.app.mynotes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.jalrelia.ads.olosdk.AdsActivity;
import com.jalrelia.adsdk.AdTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.adserver.AdServer;

/** The splash ad from the launcher, skipped, left to complete, or missing. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The Robolectric application whose started-activity queue and shared preferences every test
     * reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void startServer() throws Exception {
        // Hits are cleared here, so the impression check only sees requests made by the current
        // test.
        server = AdTests.server();
    }

    /** Launches SplashActivity and opens the AdsActivity its splash ad starts. */
    private AdsActivity showSplashAd() throws InterruptedException {
        // setup runs create, start and resume; the ad loads in the background, which is why the
        // next line waits.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peek leaves the intent in the queue so the next line can take it; await fails after 10 s
        // of real time.
        AdTests.await("AdsActivity", () -> shadowOf(app).peekNextStartedActivity() != null);
        // get removes the intent, so a later assertMainActivityStarted reads the activity started
        // after this one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the intent hands AdsActivity the extras the splash ad put in it.
        return Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
    }

    private static TextView skipButton(AdsActivity activity) {
        // Finds the button by position: content root, its first child, then that child's first
        // child is the ad view, whose last child is the skip button; changing the ad layout's
        // nesting or child order breaks this.
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        adView = (ViewGroup) adView.getChildAt(0);
        return (TextView) adView.getChildAt(adView.getChildCount() - 1);
    }

    private void assertMainActivityStarted() {
        // Consumes the next started intent; if nothing was started, next is null and the following
        // line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashAdShowsFullScreenCountsDownAndSkipOpensNotebooks() throws Exception {
        AdsActivity ads = showSplashAd();
        TextView skip = skipButton(ads);
        // The skip button's parent is the full-screen ad view, whose background holds the ad
        // image.
        View adView = (View) skip.getParent();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertTrue(adView.getBackground() instanceof BitmapDrawable);
        assertEquals(screen.widthPixels, adView.getLayoutParams().width);
        assertEquals(screen.heightPixels, adView.getLayoutParams().height);
        assertEquals("跳过( 3s )", skip.getText().toString());
        // With a one-second tick, 1500 ms covers exactly one tick, so the text moves from 3s to
        // 2s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("跳过( 2s )", skip.getText().toString());

        // The impression reached the server with the view's size in its macros.
        String impression = "/report/impression?ad=4&dx=0&dy=0&ux=0&uy=0&w=" + screen.widthPixels
                + "&h=" + screen.heightPixels;
        // dx, dy, ux and uy are 0 because nothing was touched; w and h equal the screen because
        // the view fills it.
        AdTests.await("impression", () -> server.hits().contains(impression));

        // Skipping both finishes AdsActivity and starts MainActivity.
        skip.performClick();
        assertTrue(ads.isFinishing());
        assertMainActivityStarted();
    }

    @Test
    public void leftAloneTheCountdownCompletesClosesAndOpensNotebooks() throws Exception {
        AdsActivity ads = showSplashAd();
        // The skip button ticks 3, 2, 1, 0 a second apart; the next tick completes the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // After 3500 ms the ticks at 1, 2 and 3 s have shown 2s, 1s and 0s, and nothing has been
        // started yet.
        assertEquals("跳过( 0s )", skipButton(ads).getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // One more second reaches 4500 ms, past the tick at 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ads.isFinishing());
        // Completion is stored under complete_ plus the ad number in jalrelia_report; the test
        // only requires it to be positive.
        assertTrue(app.getSharedPreferences("jalrelia_report", 0).getLong("complete_4", 0) > 0);
        assertMainActivityStarted();
    }

    @Test
    public void withTheAdServerDownNotebooksOpen1500msLater() throws Exception {
        // With the server down, the splash ad's request fails.
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Logging anything under the SplashActivity tag is taken as the sign that the error has
        // been handled.
        AdTests.await("the splash ad's error", () -> !ShadowLog.getLogsForTag("SplashActivity").isEmpty());

        // The looper clock moves only through idleFor, so 1499 ms leaves the delayed start unrun
        // and one more millisecond reaches exactly 1500 ms, which pins the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity still shows its banner ad container when it is opened after the failure.
        assertTrue(main.findViewById(R.id.fl_banner_ad_view).isShown());
    }
}
