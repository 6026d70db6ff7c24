package com.zenbevio.secure.service;

import android.support.annotation.NonNull;

import com.zenbevio.secure.model.PayResult;

/** Told by a bank service when its payment has ended. */
public interface PayResultCallback {

	/**
	 * Implementations may rely on payResult being non-null, as marked.
	 */
	void onPayResult(@NonNull PayResult payResult);
}
