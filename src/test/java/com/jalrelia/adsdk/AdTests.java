package com.jalrelia.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.jalrelia.adsdk.core.config.Config;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.adserver.AdServer;

/** Shared by the ad tests: the stand-in ad server on Config's port, and waiting for background work. */
public final class AdTests {
    private AdTests() {
    }

    /** Starts (or returns) the stand-in ad server on the port of the manifest's ad URL, hits cleared. */
    public static AdServer server() throws IOException {
        Config.init(RuntimeEnvironment.getApplication());
        AdServer server = AdServer.start(Uri.parse(Config.get().getAdUrl()).getPort());
        server.clearHits();
        return server;
    }

    /** Idles the main looper until done, for at most 10 s of real time. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
