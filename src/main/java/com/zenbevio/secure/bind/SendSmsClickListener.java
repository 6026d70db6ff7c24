package com.zenbevio.secure.bind;

import android.view.View;

/** The send button of the change-mobile page: asks for an SMS code to the new mobile. */
class SendSmsClickListener implements View.OnClickListener {

	final SmsVerifyPage page;

	SendSmsClickListener(SmsVerifyPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Each tap calls requestSmsCode. This listener does not block repeated taps.
		page.requestSmsCode();
	}
}
