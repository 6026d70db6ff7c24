package com.zenbevio.secure.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.VerifyCodeModifyPhoneRequest;

import org.json.JSONObject;

/**
 * Checks the SMS code of a mobile change (params: agreement number, code). Once it holds, the
 * card is bound to the new mobile and the page returns it as intent_extra_phone_num.
 */
class SmsVerifyTask extends VerifyCodeModifyPhoneRequest {

	final SmsConfirmClickListener listener;

	SmsVerifyTask(SmsConfirmClickListener listener, Context context, PayInfo payInfo) {
		super(context, payInfo);
		this.listener = listener;
	}

	@Override
	public void handleResult(JSONObject res) {
		SmsVerifyPage page = listener.page;
		// Spaces are stripped, so "123 4567" is stored and returned as "1234567".
		String mobile = page.mobileInput.getText().toString().replace(" ", "");
		// The card is changed in place before the result is set, so anything holding this card
		// sees the new mobile.
		page.bankCard.bind_mob = mobile;
		// The result must be set before finish to reach the caller.
		page.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("intent_extra_phone_num", mobile));
		page.finish();
	}
}
