package com.zenbevio.secure.service;

import android.content.Context;

import com.zenbevio.secure.service.impl.BankAbcPayService;
import com.zenbevio.secure.service.impl.CcbPayService;
import com.zenbevio.secure.service.impl.CmbPayService;
import com.zenbevio.secure.service.impl.IcbcPayService;

/** The bank service for an order's bank_code (the banks' 8-digit institution codes). */
public class BankServiceFactory {

	/** The client the bank order is made for, sent as the order's applicationType. */
	static final String REQ_TP = "android";

	/** The bank's service, or null when no service pays with that bank or its SDK is not in the build. */
	public static BankPayService create(Context context, String bankCode) {
		BasePayService service;
		// Codes are compared as literal.equals(bankCode), so a null bank_code gives null rather
		// than throwing.
		if ("01020000".equals(bankCode)) {
			service = new IcbcPayService(context, REQ_TP);
		} else if ("01030000".equals(bankCode)) {
			service = new BankAbcPayService(context, REQ_TP);
		} else if ("01050000".equals(bankCode)) {
			service = new CcbPayService(context, REQ_TP);
		} else if ("03080000".equals(bankCode)) {
			service = new CmbPayService(context, REQ_TP);
		} else {
			return null;
		}
		// A listed bank whose SDK is missing also gives null, so null means the order cannot go
		// through the bank's own route.
		return service.isSdkPresent() ? service : null;
	}
}
