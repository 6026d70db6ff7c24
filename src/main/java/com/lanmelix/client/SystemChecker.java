/*
 * Heuristic device checks that read only global build properties and the file system. isRooted
 * reports true when the build tags contain test-keys or when any listed su binary or Superuser
 * package exists. isEmulator reports true when any one of several emulator markers appears in the
 * fingerprint, model, manufacturer, hardware or product strings.
 */
package com.lanmelix.client;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 检查设备是否root、是否模拟器
 */
class SystemChecker {

    /**
     * Probed in order; the first path that exists makes isRooted return true without checking the
     * rest.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    private final Context context;

    SystemChecker(Context context) {
        this.context = context;
    }

    boolean isRooted() {
        // TAGS is guarded against null before contains is called; the tag check runs before any
        // file is touched.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    boolean isEmulator() {
        // A single match is enough: for example, a HARDWARE of "ranchu" returns true even if every
        // other field looks like a real device.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator");
    }
}
