/*
 * Starts the app as the launcher does and follows each activity it starts until MainActivity
 * shows, saving a PNG of every screen drawn on the way. The ad test server runs before the first
 * activity is built. Between screens the loop idles the main looper in 100 ms steps until a next
 * started activity is recorded, builds it with open and repeats. At the end the test waits for the
 * banner and checks the first notebook's name.
 */
package com.draronex.app.mynotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draronex.app.mynotes.bean.NotePad;
import com.draronex.app.mynotes.ui.MainActivity;
import com.jalrelia.adsdk.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app from its launcher activity with the stand-in ad
 * server running, opens each activity the app starts until the notebooks screen shows, and saves
 * a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the saved screens, so file names begin 1-, 2-, and so on in the order the screens
     * were seen.
     */
    private int screens;

    @Test
    public void startsFromTheLauncherAndReachesTheNotebooks() throws Exception {
        AdTests.server();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        // Every screen before MainActivity is saved, and then the loop waits for the activity that
        // screen starts.
        while (!(activity instanceof MainActivity)) {
            save(activity);
            AdTests.await("the next screen", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(app).peekNextStartedActivity() != null;
            });
            activity = open(shadowOf(app).getNextStartedActivity());
        }
        // The screen is saved only once the banner frame has a child and the looper has settled,
        // so the picture includes the ad.
        ViewGroup banner = activity.findViewById(R.id.fl_banner_ad_view);
        AdTests.await("the banner", () -> banner.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        save(activity);

        ListView list = activity.findViewById(R.id.list);
        // The first notebook in the list is named from msg_key_remember_tips.
        assertEquals(app.getString(R.string.msg_key_remember_tips), ((NotePad) list.getItemAtPosition(0)).getName());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        // Builds whatever activity class the intent names, as the system would, with setup() and
        // the looper idled after it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap; native graphics mode
        // gives it real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third screen saved, if it is a MainActivity, becomes
        // target/screens/3-MainActivity.png.
        File file = new File(dir, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file);
    }
}
