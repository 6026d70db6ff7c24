/*
 * Each getLog call makes a new logger tagged with the class's simple name, and error writes at
 * Android's error level.
 */
package com.lantarel.util;

import android.util.Log;

/**
 * Log helper: getLog(X.class).error(msg) logs under X's simple name.
 */
public class LoggerUtils {
    private final String tag;

    private LoggerUtils(String tag) {
        this.tag = tag;
    }

    public static LoggerUtils getLog(Class<?> c) {
        return new LoggerUtils(c.getSimpleName());
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
