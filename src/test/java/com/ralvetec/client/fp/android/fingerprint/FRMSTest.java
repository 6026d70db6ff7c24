/*
 * Exercises the FRMS singleton against a local FingerprintServer set up with a partner code and a
 * sign key. Each test starts the server on a free port, clears any policy and turns updates on.
 * tearDown frees FRMS and stops the server, because the singleton and the static update switch
 * outlive each test. setMetaData writes BS_KEY, BS_SIGNATURE and BS_URL into the app's manifest
 * metadata through the package-manager shadow. Result turns a callback into a blocking answer with
 * a latch. The tests cover a fetch followed by a cached answer with a refresh scheduled, closed
 * updates, a wrong key, and a policy URL used when the manifest URL is empty.
 */
package com.ralvetec.client.fp.android.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.ralvetec.client.fp.android.configuration.BSPolicy;
import com.ralvetec.client.fp.android.controller.FingerPrintData;
import com.ralvetec.client.fp.android.entity.FingerprintException;
import com.ralvetec.client.fp.android.update.FingerprintUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.ralvetec.FingerprintServer;

@RunWith(RobolectricTestRunner.class)
public class FRMSTest {
    private FingerprintServer server;
    private Application app;

    /** Collects one callback answer. */
    private static class Result implements FingerCallBack {
        /**
         * Released by either callback, so await returns after a success or a failure alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String fingerPrint;
        Map<String, String> sourceMap;
        FingerprintException error;

        @Override
        public void onSuccess(FingerPrintData data) {
            fingerPrint = data.getFingerPrint();
            sourceMap = data.getSourceMap();
            done.countDown();
        }

        @Override
        public void onFailed(FingerprintException e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if no answer arrives within 20 seconds, instead of hanging.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new FingerprintServer(port, "partner-1", "sign-key-1", 3600000L);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Reset each time because state set on the singleton by another test would otherwise carry
        // over.
        FRMS.getInstance().setPolicy(null);
        FingerprintUpdateManager.updateEnabled = true;
    }

    @After
    public void tearDown() {
        FRMS.getInstance().free();
        server.stop();
    }

    private void setMetaData(String key, String signature, String url) {
        Bundle metaData = new Bundle();
        metaData.putString("BS_KEY", key);
        metaData.putString("BS_SIGNATURE", signature);
        metaData.putString("BS_URL", url);
        // Replaces the metadata bundle that the app would otherwise read from its manifest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void fingerPrintIsFetchedCachedAndRefreshScheduled() throws Exception {
        setMetaData("partner-1", "sign-key-1", server.url());
        FRMS.getInstance().init(app);

        Result first = new Result();
        FRMS.getInstance().getFingerPrint(app, first);
        first.await();
        assertNull(first.error);
        // The first fetch gives a 64-character fingerprint and a source map that includes a uuid.
        assertEquals(64, first.fingerPrint.length());
        assertNotNull(first.sourceMap.get("uuid"));

        // The synchronous getter returns the cached value right after the asynchronous fetch.
        assertEquals(first.fingerPrint, FRMS.getInstance().getSyncFingerPrint(app).getFingerPrint());
        Result second = new Result();
        FRMS.getInstance().getFingerPrint(app, second);
        assertEquals(first.fingerPrint, second.await().fingerPrint);
        assertEquals(first.sourceMap.get("uuid"), second.sourceMap.get("uuid"));
        // Only one request reached the server, so the second answer came from the cache.
        assertEquals(1, server.answered());
        // A non-zero next task time means a refresh is queued on the main looper while updates are
        // on.
        assertFalse(Duration.ZERO.equals(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()));

        FRMS.getInstance().free();
        // free cancels that refresh, leaving the main looper with nothing scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void closedUpdatesScheduleNoRefresh() throws Exception {
        setMetaData("partner-1", "sign-key-1", server.url());
        // Updates are switched off before any fetch, so neither answer may leave a refresh
        // scheduled.
        FRMS.getInstance().closeUpdate();
        Result fetched = new Result();
        FRMS.getInstance().getFingerPrint(app, fetched);
        assertNull(fetched.await().error);
        Result cached = new Result();
        FRMS.getInstance().getFingerPrint(app, cached);
        assertEquals(fetched.fingerPrint, cached.await().fingerPrint);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void wrongSignKeyFails() throws Exception {
        setMetaData("partner-1", "wrong-key", server.url());
        Result result = new Result();
        FRMS.getInstance().getFingerPrint(app, result);
        // With the wrong sign key the callback reports an error, nothing is cached, and the server
        // counts no answered request.
        assertNotNull(result.await().error);
        assertNull(FRMS.getInstance().getSyncFingerPrint(app));
        assertEquals(0, server.answered());
    }

    @Test
    public void emptyManifestUrlFallsBackToPolicyUrl() throws Exception {
        // BS_URL is empty, so the fetch can succeed only by using the URL set on the policy.
        setMetaData("partner-1", "sign-key-1", "");
        BSPolicy policy = new BSPolicy();
        policy.setUrl(server.url());
        Result result = new Result();
        FRMS.getInstance().getFingerPrintWithPolicy(app, result, policy);
        assertNull(result.await().error);
        assertEquals(64, result.fingerPrint.length());
    }

    @Test
    public void internalMapHoldsLocalFeaturesWithTheInstallId() {
        FRMS.getInstance().init(app);
        Map<String, String> features = FRMS.getInstance().getInternalMap(app);
        // The local feature map includes the package name and a bsId, and has no partnerCode
        // entry.
        assertEquals(app.getPackageName(), features.get("packageName"));
        assertNotNull(features.get("bsId"));
        assertFalse(features.containsKey("partnerCode"));
    }
}
