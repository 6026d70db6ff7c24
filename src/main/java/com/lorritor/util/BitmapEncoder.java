package com.lorritor.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapEncoder {

    /**
     * The bitmap as a JPEG (quality 80), base64 without line breaks.
     */
    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the text on one line. It is about 4/3 of the JPEG size, e.g. 30,000 bytes
        // become 40,000 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
