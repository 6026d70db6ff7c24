/*
 * Turns each tick and the end of a SendSmsTimeCount countdown into updates on the one page the
 * listener was built for. Each public constructor passes its page in one slot and null in the
 * other three, so onTick and onFinish test every field and act only where it is set. The card form
 * and the forgotten-code fragment have their button text written here; the other two pages are
 * only sent a message for their own handler to act on.
 */
package com.zenbevio.secure.bind;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.Locale;

/**
 * The SMS countdown: on the card form it shows the seconds on the code button; on the
 * forgotten-code page's resend button, which is enabled again when the wait is over; on the
 * change-mobile and card-signing pages it refreshes the send button.
 */
class SmsTimeTickListener implements SendSmsTimeCount.OnTimeTick {
	/**
	 * The fields are final, so a listener stays tied to the page it was built with for the whole
	 * countdown.
	 */
	final CardPayActivity page;
	final SmsVerifyFragment smsVerifyFragment;
	final SmsVerifyPage smsVerifyPage;
	final BankCardPayPage bankCardPayPage;

	SmsTimeTickListener(CardPayActivity page) {
		this(page, null, null, null);
	}

	SmsTimeTickListener(SmsVerifyFragment page) {
		this(null, page, null, null);
	}

	SmsTimeTickListener(SmsVerifyPage page) {
		this(null, null, page, null);
	}

	SmsTimeTickListener(BankCardPayPage page) {
		this(null, null, null, page);
	}

	/**
	 * The public constructors all lead here; the slot an argument lands in decides which branch of
	 * onTick and onFinish runs.
	 */
	private SmsTimeTickListener(CardPayActivity page, SmsVerifyFragment fragment, SmsVerifyPage verifyPage, BankCardPayPage payPage) {
		this.page = page;
		smsVerifyFragment = fragment;
		smsVerifyPage = verifyPage;
		bankCardPayPage = payPage;
	}

	@Override
	public void onTick(int secondsLeft) {
		if (page != null) {
			page.payButton.setText(String.format(Locale.getDefault(), Res.Strings.smsCountdownFormat, secondsLeft));
			// The text is set first, then message 1 asks the page to act on the changed button.
			page.sendUiMessage(1);
		}
		if (smsVerifyPage != null) {
			// These two pages get no text from here, only a message, on tick and on finish alike.
			smsVerifyPage.handler.obtainMessage(1).sendToTarget();
		}
		if (bankCardPayPage != null) {
			bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
		}
		// The resend button is checked for null before use; it is kept disabled on each tick, so
		// no new code can be asked for while the wait runs.
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			smsVerifyFragment.resendButton.setEnabled(false);
			smsVerifyFragment.resendButton.setText(String.format(Locale.getDefault(), Res.BindStrings.smsCountdownFormat, secondsLeft));
		}
	}

	@Override
	public void onFinish() {
		if (page != null) {
			// The get-code label replaces the countdown text once the wait is over.
			page.payButton.setText(Res.Strings.getSmsCodeText);
			page.sendUiMessage(1);
		}
		if (smsVerifyPage != null) {
			smsVerifyPage.handler.obtainMessage(1).sendToTarget();
		}
		if (bankCardPayPage != null) {
			bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
		}
		if (smsVerifyFragment != null && smsVerifyFragment.resendButton != null) {
			// The button is enabled again only here, when the countdown ends.
			smsVerifyFragment.resendButton.setEnabled(true);
			smsVerifyFragment.resendButton.setText(Res.BindStrings.resendSms);
		}
	}
}
