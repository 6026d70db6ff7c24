/*
 * Drives the ID-card scan flow. openScan starts face auth from a plain host activity through
 * AuthBuilder and launches IdCardScanActivity with the intent that was started. pick writes a
 * solid JPEG of a given size to a temp file, taps a photo tile and answers the resulting chooser
 * with that file's URI. After both photos are picked, submit sends them to a local IdentityServer
 * and the builder's callback receives JSON; the test polls the main looper until it arrives. It
 * then fetches each returned URL and checks the image width. Pressing back instead must answer
 * 900001 and finish the screen.
 */
package com.lorritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.lorritor.api.AuthBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubs.lorritor.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardScanActivityTest {

    private IdentityServer server;
    /**
     * Written by the AuthBuilder callback; it stays null until the flow answers.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        server = new IdentityServer(0, "merchant-key", "YOUR_SECURITY_KEY");
        System.setProperty("lorritor.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("lorritor.server");
        server.stop();
    }

    private IdCardScanActivity openScan() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthBuilder builder = new AuthBuilder("order-1", "merchant-key", "http://127.0.0.1:1/notify", r -> result = r);
        builder.setUserId("user-1");
        builder.faceAuth(host);
        // The intent faceAuth started from host, reused as is to launch the scan screen.
        Intent next = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(IdCardScanActivity.class, next).setup().get();
    }

    private void pick(IdCardScanActivity scan, android.view.View tile, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        File file = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; compression keeps the width, and the final checks rely on that.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tile.performClick();
        // The tile starts an activity for a result; its intent is answered below as if a file had
        // been chosen.
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Bitmap fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void scanSendsBothPhotosAndReturnsTheirAddresses() throws Exception {
        IdCardScanActivity scan = openScan();
        pick(scan, scan.frontView, 320, 200);
        pick(scan, scan.backView, 300, 190);
        scan.submitView.performClick();
        // Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each time so the
        // callback can run.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONObject json = new JSONObject(result);
        assertEquals("000000", json.getString("ret_code"));
        // Front and back use different widths, 320 and 300, so each URL is shown to serve its own
        // photo rather than the same one twice.
        assertEquals(320, fetch(json.getString("url_frontcard")).getWidth());
        assertEquals(300, fetch(json.getString("url_backcard")).getWidth());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void backingOutCancels() throws Exception {
        IdCardScanActivity scan = openScan();
        scan.onBackPressed();
        // 900001 arrives through the same callback when the user backs out.
        assertEquals("900001", new JSONObject(result).getString("ret_code"));
        assertTrue(scan.isFinishing());
    }
}
