/*
 * Submits the verification code that confirms a bound-phone change for one agreement
 * (TRANS_VERIFYCODE_MODIY_PHONE_NUM), combining device info and the BasicInfo user number and
 * token with two positional arguments. handleResult does nothing, and failure handling is
 * inherited from BasePayTask.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定手机号的校验码验证请求
 * 
 */
public class VerifyCodeModifyPhoneRequest extends BasePayTask {

	public VerifyCodeModifyPhoneRequest(Context context, PayInfo payInfo) {
		super(context);

		this.payInfo = payInfo;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	@Override
	public void handleResult(JSONObject res) {
	}

	protected JSONObject buildRequest(String... params) {
		if (null == payInfo) {
			return null;
		}

		PayRequest payRequest = payInfo.getPayRequest();
		BasicInfo basicInfo = payInfo.getBasicInfo();

		if (null == payRequest || null == basicInfo) {
			return null;
		}

		// Argument order is agreement number first, then verify code; fewer than two elements
		// throws ArrayIndexOutOfBoundsException.
		String noAgree = params[0];
		String verifyCode = params[1];

		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		if (null == json) {
			return null;
		}

		try {
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("token", basicInfo.token);
			json.put("verify_code", verifyCode);
			json.put("no_agree", noAgree);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayTransaction.TRANS_VERIFYCODE_MODIY_PHONE_NUM);
	}
}
