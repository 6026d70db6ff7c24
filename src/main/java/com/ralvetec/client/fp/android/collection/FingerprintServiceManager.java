package com.ralvetec.client.fp.android.collection;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Starts the SDK on this install: loads its bsId, creating and saving a random one the first time,
 * so that every later feature collection carries it.
 */
public class FingerprintServiceManager {
  private static final String PREFS = "bs_service";
  /**
   * Volatile, so a value set by start on one thread is seen by collectors on others. Null until
   * start runs.
   */
  private static volatile String bsId;

  public static void start(Context context) {
    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String id = prefs.getString("bsId", null);
    if (id == null) {
      // 32 hex characters. apply() writes in the background, but bsId is set in memory at once.
      id = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("bsId", id).apply();
    }
    bsId = id;
  }

  public static boolean hasBsId() {
    return bsId != null;
  }

  public static String getBsId() {
    return bsId;
  }
}
