package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;

import org.json.JSONObject;

/**
 * An SMS code request to the bound mobile: params are the mobile, the card's last four digits
 * and the business the code is for (or, when a subclass submits it, the code).
 */
public class SmsRequest extends UserPayTask {

	public SmsRequest(Context context, PayInfo payInfo, int message) {
		super(context, payInfo, message);
	}

	public SmsRequest(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	/**
	 * The answer is dropped here; a subclass overrides this to use it.
	 */
	@Override
	public void handleResult(JSONObject result) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0..2] go under these three keys in that order; fewer than three strings throws in
		// sendUserRequest.
		return sendUserRequest(params, PayTransaction.TRANS_SEND_SMS, "bind_mob", "card_last4", "sms_flag");
	}
}
