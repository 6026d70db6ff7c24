/*
 * Schedules a single fingerprint refresh on the main thread: start posts it for the moment
 * lastUpdateTime plus one hour is reached, and stop cancels it. setContext must be called first,
 * or the scheduled refresh does nothing.
 */
package com.ralvetec.client.fp.android.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvetec.client.fp.android.controller.FingerPrintManager;

/**
 * Refreshes the cached fingerprint in the background UPDATE_INTERVAL after its last update, unless
 * updates are closed (updateEnabled false) or stopped.
 */
public class FingerprintUpdateManager {
  public static boolean updateEnabled = true;
  private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

  /**
   * Bound to the main looper, so the refresh runs on the main thread whichever thread calls start.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private long lastUpdateTime;
  private Context context;
  private final Runnable refresh = new Runnable() {
    @Override
    public void run() {
      // updateEnabled is checked again when the refresh runs, because it may be turned off after
      // start scheduled it.
      if (updateEnabled && context != null) {
        FingerPrintManager.getInstance().collectFingerPrint(context);
      }
    }
  };

  public static FingerprintUpdateManager getInstance() {
    return SingletonHolder.instance;
  }

  public void setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
  }

  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }

  public void start() {
    // Removing the pending refresh first keeps at most one scheduled, however often start is
    // called.
    handler.removeCallbacks(refresh);
    if (!updateEnabled) {
      return;
    }
    // Last update 40 minutes ago gives a delay of 20 minutes; an update more than an hour ago, or
    // a lastUpdateTime of 0, gives 0 and the refresh runs at once.
    long delay = Math.max(0, lastUpdateTime + UPDATE_INTERVAL - System.currentTimeMillis());
    handler.postDelayed(refresh, delay);
  }

  public void stop() {
    handler.removeCallbacks(refresh);
  }

  private static class SingletonHolder {
    public static final FingerprintUpdateManager instance = new FingerprintUpdateManager();
  }
}
