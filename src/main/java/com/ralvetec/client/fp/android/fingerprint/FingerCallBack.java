package com.ralvetec.client.fp.android.fingerprint;

import com.ralvetec.client.fp.android.controller.FingerPrintData;
import com.ralvetec.client.fp.android.entity.FingerprintException;

/**
 * Result of an asynchronous fingerprint request; called on the request's worker thread, or on the
 * caller's thread when the answer is known at once (cache or configuration error).
 */
public interface FingerCallBack {
  /**
   * Receives the shared FingerPrintData instance, already filled in, not a copy.
   */
  void onSuccess(FingerPrintData data);

  void onFailed(FingerprintException e);
}
