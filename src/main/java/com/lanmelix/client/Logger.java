/*
 * Thin static wrappers that send info, warning and error messages to Android's log, all under the
 * one shared tag.
 */
package com.lanmelix.client;

import android.util.Log;

/**
 * 设备指纹SDK日志
 */
class Logger {

    private static final String TAG = "Fingerprint";

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
