package com.zenbevio.secure.bind;

import android.content.Context;
import android.content.Intent;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;
import com.zenbevio.secure.pay.BasePayTask;
import com.zenbevio.secure.pay.PayOrder2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a new gesture sign code: params are the pattern string and the payer's ID number. Once
 * saved the bound-card choice opens again, now without the set-sign-code step.
 */
class SetPatternTask extends BasePayTask {

	final GesturePatternPage page;

	SetPatternTask(GesturePatternPage page, Context context, PayInfo payInfo, String text) {
		super(context, payInfo, text);
		this.page = page;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] args = (String[]) params;
		BasicInfo basicInfo = payInfo.getBasicInfo();
		PayRequest payRequest = payInfo.getPayRequest();
		if (basicInfo == null || payRequest == null) {
			return systemErrorJson();
		}
		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		try {
			json.put("user_id", payRequest.user_id);
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("token", basicInfo.token);
			json.put("sign_code", args[0]);
			json.put("id_no", args[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayOrder2.TRANS_SET_SIGNCODE);
	}

	@Override
	public void handleResult(JSONObject obj) {
		BasicInfo basicInfo = payInfo.getBasicInfo();
		basicInfo.need_signcode = "false";
		basicInfo.flag_signcode = "1";
		Intent intent = new Intent(page.activity, BaseActivity.class);
		intent.putExtra("activity_proxy", "PayBankList");
		page.startActivity(intent);
		page.finish();
	}

	@Override
	public void handleFailure(JSONObject result, String retCode, String retMsg) {
		super.handleFailure(result, retCode, retMsg);
		page.patternView.clearPattern();
	}
}
