package com.zenbevio.secure.bind;

import java.util.Locale;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

/**
 * Shows the SMS wait on the forgotten-code page's resend button, which is enabled again when the
 * wait is over; on the change-mobile and card-signing pages it refreshes the send button.
 */
class SmsTimeTickListener implements SendSmsTimeCount.OnTimeTick {

	final SmsVerifyFragment smsVerifyFragment;
	final SmsVerifyPage smsVerifyPage;
	final BankCardPayPage bankCardPayPage;

	SmsTimeTickListener(SmsVerifyFragment page) {
		smsVerifyFragment = page;
		smsVerifyPage = null;
		bankCardPayPage = null;
	}

	SmsTimeTickListener(SmsVerifyPage page) {
		smsVerifyFragment = null;
		smsVerifyPage = page;
		bankCardPayPage = null;
	}

	SmsTimeTickListener(BankCardPayPage page) {
		smsVerifyFragment = null;
		smsVerifyPage = null;
		bankCardPayPage = page;
	}

	@Override
	public void onTick(int secondsLeft) {
		if (smsVerifyPage != null) {
			smsVerifyPage.handler.obtainMessage(1).sendToTarget();
		}
		if (bankCardPayPage != null) {
			bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
		}
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			smsVerifyFragment.resendButton.setEnabled(false);
			smsVerifyFragment.resendButton.setText(String.format(Locale.getDefault(), Res.BindStrings.smsCountdownFormat, secondsLeft));
		}
	}

	@Override
	public void onFinish() {
		if (smsVerifyPage != null) {
			smsVerifyPage.handler.obtainMessage(1).sendToTarget();
		}
		if (bankCardPayPage != null) {
			bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
		}
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			smsVerifyFragment.resendButton.setEnabled(true);
			smsVerifyFragment.resendButton.setText(Res.BindStrings.resendSms);
		}
	}
}
