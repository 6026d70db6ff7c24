package com.zenbevio.secure.bind;

import android.text.Editable;

import com.zenbevio.secure.crypto.SimpleTextWatcher;

/** The SMS code changed: the page refreshes its submit button (message 2). */
class SmsCodeWatcher extends SimpleTextWatcher {

	final SmsVerifyPage smsVerifyPage;

	SmsCodeWatcher(SmsVerifyPage page) {
		smsVerifyPage = page;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		smsVerifyPage.handler.obtainMessage(2).sendToTarget();
	}
}
