package com.zenbevio.secure.service;

import com.zenbevio.secure.model.PayResult;

/** Pays the order through one bank's app, SDK or web page (pay product 8). */
public interface BankPayService {

	void setCallback(PayResultCallback callback);

	/** Asks the gateway for the bank's order and hands it to the bank. */
	void startPay();

	/** The bank's answer once the user is back from the bank, or null while there is none. */
	PayResult getPayResult();

	/**
	 * BasePayService drops the callback and destroys its WebView here, so make this the last call.
	 */
	void release();
}
