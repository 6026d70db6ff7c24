/*
 * Runs BankCardOcr against a local IdentityServer, or against a plain HTML page, with native
 * graphics so that bitmaps really encode. recognize builds a solid 340 by 214 bitmap and passes it
 * to BankCardOcr with a callback that stores the response and sets answered. It then polls,
 * sleeping and idling the main looper so that callbacks posted there run. One test expects success
 * and a stored photo that decodes to width 340. The other serves HTML and expects the callback to
 * fire with a null response.
 */
package com.lorritor.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.lorritor.module.BankOcrResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;

import stubs.lorritor.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankCardOcrTest {

    private IdentityServer server;
    private BankOcrResponse result;
    /**
     * Set in onResult even when the response is null, so a null answer can be told apart from no
     * answer.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        server = new IdentityServer(0, "merchant-key", "YOUR_SECURITY_KEY");
        System.setProperty("lorritor.bankocr", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("lorritor.bankocr");
        server.stop();
    }

    private void recognize() throws Exception {
        Bitmap card = Bitmap.createBitmap(340, 214, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF2E7D32);
        new BankCardOcr(new BankCardOcr.BankCardCallback() {
            @Override
            public void onResult(BankOcrResponse response) {
                result = response;
                answered = true;
            }

            @Override
            public void onLoading(boolean isShow) {
            }
        }, null, "bankcard").recognize(card, null);
        // Up to 100 rounds of 50 ms, about five seconds. Each round idles the main looper so a
        // result posted there is delivered, and the loop stops as soon as answered is set.
        for (int i = 0; i < 100 && !answered; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recognizeSendsTheSignedPhoto() throws Exception {
        recognize();

        assertTrue(result.isSuccess());
        byte[] stored = server.lastPhoto();
        // Width 340 matches the bitmap built in recognize, which shows that this image was the one
        // sent.
        assertEquals(340, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void answerThatIsNotJsonReachesTheCallbackAsNoResult() throws Exception {
        // A plain HTTP server on a free loopback port that answers every path with an HTML page
        // and status 200.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html><body>Service unavailable</body></html>".getBytes("UTF-8");
            // The declared length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            System.setProperty("lorritor.bankocr", "http://127.0.0.1:" + page.getAddress().getPort() + "/");
            recognize();
        } finally {
            // Stopped in finally so the port is released even if recognize throws.
            page.stop(0);
        }

        assertTrue(answered);
        // answered is true while result is null, so the non-JSON body reached onResult as null
        // rather than as an exception or no call at all.
        assertNull(result);
    }
}
