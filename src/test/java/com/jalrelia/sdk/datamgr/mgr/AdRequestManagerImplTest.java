/*
 * Checks AdRequestManagerImpl.createAd against the test server started by AdTests.server, using
 * the Robolectric application context. A helper clears the results, asks for one ad type and waits
 * until either listener method records something, then returns that first record.
 */
package com.jalrelia.sdk.datamgr.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalrelia.adsdk.AdTests;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.AdRequestManager;
import com.jalrelia.adsdk.core.interfaces.IBaseAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An ad request the server refuses, or whose answer names no class, ends in onError. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerImplTest {
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Runs before each test so that createAd has a server to ask.
        AdTests.server();
    }

    private Object createAd(int adType) throws InterruptedException {
        // Cleared on each call so that results.get(0) is this call's answer, not an earlier one's.
        results.clear();
        new AdRequestManagerImpl().createAd(RuntimeEnvironment.getApplication(), adType,
                new AdRequestManager.OnAdCreateListener() {
                    @Override public void onCreate(IBaseAd ad) { results.add(ad); }
                    @Override public void onError(AdException e) { results.add(e); }
                });
        AdTests.await("createAd " + adType, () -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void refusedTypeAndAnswerNamingNoClassEndInOnError() throws Exception {
        // Type 6 is refused: the 404 becomes the AdException's error code, and the message names
        // the type.
        Object refused = createAd(6);
        assertTrue(String.valueOf(refused), refused instanceof AdException);
        assertEquals(404, ((AdException) refused).getErrorCode());
        assertEquals("no ad of type 6", ((AdException) refused).getMessage());

        // For type 5, createAd reports the shared AdException.DEFAULT instance itself, which
        // assertSame checks by identity.
        assertSame(AdException.DEFAULT, createAd(5));
    }
}
