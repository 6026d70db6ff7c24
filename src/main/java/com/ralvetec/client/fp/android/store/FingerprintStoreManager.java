/*
 * Reads return null until the matching save has run; saves use apply, so the write to disk happens
 * in the background.
 */
package com.ralvetec.client.fp.android.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last fingerprint record "dfp#lastTime#traceId#ttl" and the features it was computed
 * from (as JSON) in the app's SharedPreferences.
 */
public class FingerprintStoreManager {
  private static final String PREFS = "bs_fingerprint";
  private static final String KEY_FINGERPRINT = "dfp";
  private static final String KEY_SOURCE = "source";

  /**
   * The application context is used, so any context passed in reaches the same preferences file.
   */
  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static String readFingerprint(Context context) {
    return prefs(context).getString(KEY_FINGERPRINT, null);
  }

  public static String readSourceJson(Context context) {
    return prefs(context).getString(KEY_SOURCE, null);
  }

  public static void saveFingerprint(Context context, String dfp, long lastTime, String traceId, long ttl) {
    // For example dfp "a1", lastTime 1700, traceId "t9" and ttl 3600000 are stored as
    // "a1#1700#t9#3600000".
    prefs(context).edit().putString(KEY_FINGERPRINT, dfp + "#" + lastTime + "#" + traceId + "#" + ttl).apply();
  }

  public static void saveSourceJson(Context context, String json) {
    prefs(context).edit().putString(KEY_SOURCE, json).apply();
  }
}
