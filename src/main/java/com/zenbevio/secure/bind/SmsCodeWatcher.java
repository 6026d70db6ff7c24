/*
 * Watches an SMS code field on either the change-mobile page or the card-signing page and asks
 * that page's handler to refresh its submit or send button.
 */
package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.SimpleTextWatcher;

/** The SMS code changed: the page refreshes its submit button (message 2). */
class SmsCodeWatcher extends SimpleTextWatcher {

	final SmsVerifyPage smsVerifyPage;
	final BankCardPayPage bankCardPayPage;

	SmsCodeWatcher(SmsVerifyPage page) {
		smsVerifyPage = page;
		bankCardPayPage = null;
	}

	SmsCodeWatcher(BankCardPayPage page) {
		smsVerifyPage = null;
		bankCardPayPage = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Only one of the two pages is set, depending on which constructor was used.
		if (smsVerifyPage != null) {
			smsVerifyPage.handler.obtainMessage(2).sendToTarget();
		} else {
			bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_SMS_BUTTON).sendToTarget();
		}
	}
}
