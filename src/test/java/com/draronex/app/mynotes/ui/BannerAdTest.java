/*
 * Checks the notebooks screen's banner against the ad test server. A bitmap image has to arrive in
 * the banner frame and be shown, an impression report carrying the screen width and an 80 dp
 * height has to reach the server, and the close icon has to take the banner out of its frame while
 * leaving other views alone.
 */
package com.draronex.app.mynotes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draronex.app.mynotes.R;
import com.jalrelia.adsdk.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.adserver.AdServer;

/** The notebooks screen's banner ad. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void bannerImageShowsInItsFrameIsReportedAndItsCloseIconRemovesIt() throws Exception {
        AdServer server = AdTests.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout frame = main.findViewById(R.id.fl_banner_ad_view);
        AdTests.await("the banner", () -> frame.getChildCount() > 0);

        // banner view > [content > image, close icon]
        ViewGroup banner = (ViewGroup) frame.getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.isShown());

        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // 80 dp in pixels for this screen's density; for example 80 at density 1.0 and 160 at
        // density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, screen);
        // All touch coordinates are 0 because nothing was tapped, and the hit has to match this
        // path exactly.
        String impression = "/report/impression?ad=2&dx=0&dy=0&ux=0&uy=0&w=" + screen.widthPixels + "&h=" + height;
        AdTests.await("impression", () -> server.hits().contains(impression));

        ImageView close = (ImageView) banner.getChildAt(banner.getChildCount() - 1);
        assertNotNull(close.getDrawable());
        // A view added ahead of the banner must still be there after the close, which shows that
        // only the banner itself is removed.
        View own = new View(main);
        frame.addView(own, 0);
        close.performClick();
        assertEquals(1, frame.getChildCount());
        assertEquals(own, frame.getChildAt(0));
    }
}
