package com.ralvetec.client.fp.android.tool;

import android.util.Log;

/**
 * Log of the fingerprint SDK; debug lines are written only with debug on.
 */
public class BSLog {
  private static final String TAG = "BSLog";
  /**
   * Off by default: debug() writes nothing until setDebug(true), while info, warn and error always
   * log.
   */
  private static boolean debug = false;

  public static void setDebug(boolean debug) {
    BSLog.debug = debug;
  }

  public static void debug(String msg) {
    if (debug) {
      Log.d(TAG, msg);
    }
  }

  public static void info(String msg) {
    Log.i(TAG, msg);
  }

  public static void warn(String msg) {
    Log.w(TAG, msg);
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }
}
