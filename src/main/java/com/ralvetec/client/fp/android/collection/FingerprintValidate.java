/*
 * Checks a locally stored device fingerprint before it is reused. isValidDfp accepts only a
 * non-null string of length 32 or 64. isTimeValid tells whether a saved millisecond timestamp plus
 * a time-to-live is still in the future.
 */
package com.ralvetec.client.fp.android.collection;

import com.ralvetec.client.fp.android.tool.BSLog;

public class FingerprintValidate {

  public static boolean isValidDfp(String dfp) {
    if (dfp == null) {
      BSLog.warn("Validate Warning(Local DFP is null)");
      return false;
    }

    if (dfp.equals("")) {
      BSLog.warn("Validate Warning(Local DFP is empty)");
      return false;
    }

    // Only the length is checked, not which characters the string holds.
    if (dfp.length() == 32 || dfp.length() == 64) {
      return true;
    }
    BSLog.warn("Validate Warning(Local DFP format illegal)");
    return false;
  }

  public static boolean isTimeValid(String timestamp, String interval) {
    boolean expired = false;
    try {
      long savedDate = Long.parseLong(timestamp);
      long timeInterval = Long.parseLong(interval);
      if (savedDate <= 0) {
        return false;
      }

      // Example: saved 1000 with interval 500 stays valid until the clock reaches 1500, at which
      // point it counts as expired. A non-numeric value lands in the catch and also counts as
      // expired.
      if (savedDate + timeInterval <= System.currentTimeMillis()) {
        expired = true;
      }
    } catch (Exception e) {
      expired = true;
    }
    return !expired;
  }
}
