package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request made for the payer: it goes with the user id, the payer's number and token besides
 * the params, which are put under the keys given, in order.
 */
public abstract class UserPayTask extends BasePayTask {

	public UserPayTask(Context context, PayInfo payInfo, int message) {
		super(context, payInfo, message);
	}

	public UserPayTask(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	protected Object sendUserRequest(Object[] params, PayTransaction transaction, String... keys) {
		// params must be a String[] itself; an Object[] that only holds strings throws
		// ClassCastException here.
		String[] args = (String[]) params;
		BasicInfo basicInfo = payInfo.getBasicInfo();
		PayRequest payRequest = payInfo.getPayRequest();
		// Without both there is no payer to send for, so the gateway is not asked.
		if (basicInfo == null || payRequest == null) {
			return systemErrorJson();
		}
		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		try {
			json.put("user_id", payRequest.user_id);
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("token", basicInfo.token);
			// keys[i] takes args[i]. args needs at least keys.length entries, and any entries
			// beyond that are not sent.
			for (int i = 0; i < keys.length; i++) {
				json.put(keys[i], args[i]);
			}
		} catch (JSONException e) {
			// A failed put is only logged; the request still goes with whatever was put before it.
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, json, payRequest, transaction);
	}
}
