package com.zenbevio.secure.bind;

import android.app.Activity;
import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.SmsRequest;

import org.json.JSONObject;

/** Sends the SMS code typed for a forgotten sign code; once it holds, the page returns OK. */
class SmsSubmitTask extends SmsRequest {

	final SmsVerifyFragment page;

	SmsSubmitTask(SmsVerifyFragment page, Context context, PayInfo payInfo, String text) {
		super(context, payInfo, text);
		this.page = page;
	}

	@Override
	public void handleResult(JSONObject res) {
		// The result is set before finish, so the caller receives RESULT_OK.
		page.activity.setResult(Activity.RESULT_OK);
		page.finish();
	}
}
