package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SMS code request to the bound mobile: params are the mobile, the card's last four digits
 * and the business the code is for (or, when a subclass submits it, the code).
 */
public class SmsRequest extends BasePayTask {

	public SmsRequest(Context context, PayInfo payInfo, int message) {
		super(context, payInfo, message);
	}

	public SmsRequest(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	@Override
	public void handleResult(JSONObject obj) {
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
			json.put("bind_mob", args[0]);
			json.put("card_last4", args[1]);
			json.put("sms_flag", args[2]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayOrder2.TRANS_SEND_SMS);
	}
}
