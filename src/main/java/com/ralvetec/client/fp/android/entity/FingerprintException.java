/*
 * Checked exception for fingerprint failures; the two-argument form builds the message as "error:
 * message".
 */
package com.ralvetec.client.fp.android.entity;

public class FingerprintException extends Exception {
  public FingerprintException(String message) {
    super(message);
  }

  public FingerprintException(String error, String message) {
    super(error + ": " + message);
  }
}
