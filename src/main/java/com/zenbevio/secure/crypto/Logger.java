/*
 * Thin wrappers over android.util.Log: log writes at info level, logError and error at error
 * level, and warn at warn level.
 */
package com.zenbevio.secure.crypto;

import android.util.Log;

/** The SDK's log. */
public class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void error(String tag, String msg, Throwable t) {
		logError(tag, msg, t);
	}

	public static void warn(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}
}
