package com.zenbevio.secure.service.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the encoded bank order (secData) to the bank's app on its mbspay: scheme, as the bank's
 * web page does. Its answer comes back through PayReturnActivity; an app that cannot take the
 * order ends the payment through the service's sync-message listener.
 */
public class CcbPayTask implements Runnable {

	private final CcbPayService service;
	private final String secData;

	public CcbPayTask(CcbPayService service, String secData) {
		this.service = service;
		this.secData = secData;
	}

	@Override
	public void run() {
		// secData goes into the URI exactly as given, after "mbspay:?".
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mbspay:?" + secData));
		try {
			service.activity.startActivity(intent);
			// Set only after startActivity returns; a missing handler throws first, so launched
			// stays as it was.
			service.launched = true;
		} catch (ActivityNotFoundException e) {
			// No app takes the mbspay: scheme; -1 with the exception's message ends the payment.
			service.receivedMessage(-1, e.getMessage());
		}
	}
}
