package com.lorritor.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.lorritor.module.BankOcrResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.lorritor.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankCardOcrTest {

    private IdentityServer server;
    private BankOcrResponse result;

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

    @Test
    public void recognizeSendsTheSignedPhoto() throws Exception {
        Bitmap card = Bitmap.createBitmap(340, 214, Bitmap.Config.ARGB_8888);
        card.eraseColor(0xFF2E7D32);
        new BankCardOcr(new BankCardOcr.BankCardCallback() {
            @Override
            public void onResult(BankOcrResponse response) {
                result = response;
            }

            @Override
            public void onLoading(boolean isShow) {
            }
        }, null, "bankcard").recognize(card, null);
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(result.isSuccess());
        byte[] stored = server.lastPhoto();
        assertEquals(340, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }
}
