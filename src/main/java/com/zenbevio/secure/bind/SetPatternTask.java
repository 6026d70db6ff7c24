package com.zenbevio.secure.bind;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.UserPayTask;

import org.json.JSONObject;

/**
 * Saves a new gesture sign code: params are the pattern string and the payer's ID number. Once
 * saved the bound-card choice opens again, now without the set-sign-code step.
 */
class SetPatternTask extends UserPayTask {

	final GesturePatternPage page;

	SetPatternTask(GesturePatternPage page, Context context, PayInfo payInfo, String text) {
		super(context, payInfo, text);
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendUserRequest(params, PayTransaction.TRANS_SET_SIGNCODE, "sign_code", "id_no");
	}

	@Override
	public void handleResult(JSONObject res) {
		BasicInfo basicInfo = payInfo.getBasicInfo();
		// Both flags are updated locally to match the saved code, so the reopened choice skips the
		// set-sign-code step.
		basicInfo.need_signcode = "false";
		basicInfo.flag_signcode = "1";
		Intent intent = new Intent(page.activity, BaseActivity.class);
		intent.putExtra("activity_proxy", "PayBankList");
		page.startActivity(intent);
		// This finishes after starting the list, so Back from there does not return to the pattern
		// page.
		page.finish();
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		super.handleFailure(result, retCode, retMsg);
		// The pattern is cleared after the base failure handling, so the payer can draw again.
		page.patternView.clearPattern();
	}
}
