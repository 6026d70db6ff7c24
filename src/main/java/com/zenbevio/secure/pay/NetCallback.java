package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the payer's ID number (params[0], as typed) with the gateway; a success is passed to
 * onSuccess.
 */
public class NetCallback extends BasePayTask {

	public NetCallback(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	public void onSuccess(JSONObject response) {
	}

	@Override
	public void handleResult(JSONObject obj) {
		onSuccess(obj);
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
			json.put("id_no", args[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayOrder2.TRANS_CHECK_ID_NO);
	}
}
