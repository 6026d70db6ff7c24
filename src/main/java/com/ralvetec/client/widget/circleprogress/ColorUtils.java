/*
 * Blends two colors channel by channel into a fully opaque color.
 */
package com.ralvetec.client.widget.circleprogress;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

    /**
     * Linearly interpolate between a and b
     */
    private static int mixChannel(float a, float b, float alpha) {
        // The weight goes to a: alpha 0.25, a 200 and b 100 give round(50 + 75) = 125, so a
        // positionOffset of 1 returns from and 0 returns to.
        return Math.round(a * alpha + (1 - alpha) * b);
    }

    /**
     * 颜色混合
     */
    public static int blendColors(@ColorInt int from, @ColorInt int to, float positionOffset) {
        int blendedRed = mixChannel(Color.red(from), Color.red(to), positionOffset);
        int blendedGreen = mixChannel(Color.green(from), Color.green(to), positionOffset);
        int blendedBlue = mixChannel(Color.blue(from), Color.blue(to), positionOffset);
        return Color.argb(255, blendedRed, blendedGreen, blendedBlue);
    }

}
