/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.lorritor.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "lorritor";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
