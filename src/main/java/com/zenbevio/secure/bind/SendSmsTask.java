package com.zenbevio.secure.bind;

import android.content.Context;
import android.widget.Toast;

import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.ModifyPhoneNumRequest;

import org.json.JSONObject;

/**
 * Asks the gateway to bind the card to a new mobile (params[0]); it sends an SMS code there. The
 * agreement number it answers is the one the code is checked against. A refusal is shown and the
 * wait ends, so the payer can send again.
 */
class SendSmsTask extends ModifyPhoneNumRequest {

	final SmsVerifyPage page;

	SendSmsTask(SmsVerifyPage page, Context context, PayInfo payInfo, BankCard bankCard) {
		super(context, payInfo, bankCard);
		this.page = page;
	}

	@Override
	public void handleResult(JSONObject res) {
		// A missing no_agree leaves the agreement number empty, not null.
		page.agreementNo = res.optString("no_agree", "");
		// After a successful send, focus goes to the code input.
		InputMethodUtils.requestFocus(page.smsCodeInput);
	}

	@Override
	public void onPhoneBound(String code, String msg) {
		// An empty message shows no toast, but the timer still ends.
		if (!ResourceHelper.isEmpty(msg)) {
			ResourceHelper.showCenteredToast(context, msg, Toast.LENGTH_SHORT);
		}
		// Ending the timer ends the wait, so the payer can send again.
		page.smsTimer.finish();
	}
}
