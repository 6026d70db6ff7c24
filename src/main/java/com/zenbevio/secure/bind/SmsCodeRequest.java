package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.CardAuthSignRequest;

import org.json.JSONObject;

/**
 * Signs the preset card: without an SMS code the gateway sends one to the mobile; with the code
 * the card is signed and the signing's result ends the page's flow. A retry answer ends the SMS
 * wait so the code can be asked again.
 */
class SmsCodeRequest extends CardAuthSignRequest {

	final SignCardFragment page;
	/**
	 * The captcha must not be null, because handleResult calls isEmpty on it.
	 */
	final String captcha;

	SmsCodeRequest(SignCardFragment page, Context context, PayInfo payInfo, String text, String captcha) {
		super(context, payInfo, text);
		this.page = page;
		this.captcha = captcha;
	}

	@Override
	public void handleResult(JSONObject res) {
		// An empty captcha marks the request that only asks for the SMS. Only a request carrying a
		// code sets the pay result.
		if (!captcha.isEmpty()) {
			payInfo.setPayResult(new PayResult(res.toString()));
		}
	}

	@Override
	public void onCardAuthRetry() {
		// A retry cancels the SMS timer, so the code can be asked for again.
		page.cancelSmsTimer();
	}
}
