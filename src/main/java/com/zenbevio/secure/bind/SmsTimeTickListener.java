package com.zenbevio.secure.bind;

import java.util.Locale;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

/** Shows the SMS wait on the page's resend button, which is enabled again when the wait is over. */
class SmsTimeTickListener implements SendSmsTimeCount.OnTimeTick {

	final SmsVerifyFragment smsVerifyFragment;

	SmsTimeTickListener(SmsVerifyFragment page) {
		smsVerifyFragment = page;
	}

	@Override
	public void onTick(long secondsLeft) {
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			smsVerifyFragment.resendButton.setEnabled(false);
			smsVerifyFragment.resendButton.setText(String.format(Locale.getDefault(), Res.BindStrings.smsCountdownFormat, secondsLeft));
		}
	}

	@Override
	public void onFinish() {
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			smsVerifyFragment.resendButton.setEnabled(true);
			smsVerifyFragment.resendButton.setText(Res.BindStrings.resendSms);
		}
	}
}
