/*
 * Builds and sends a mobile banking payment request (TRANS_MOBILE_BANK_PAY) for the PayInfo cached
 * under the hosting activity's payInfoKey. buildRequest merges user, token and return URL fields
 * from the PayRequest and BasicInfo with three positional arguments: bank code, application type
 * and optional app information. Success needs no handling here; a failure stores the whole
 * response as the PayInfo's PayResult.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机银行支付请求
 * 
 */
public class MobileBankPayRequest extends BasePayTask {

	/**
	 * context must be a BaseActivity or the cast throws ClassCastException; a cache miss leaves
	 * payInfo null, and buildRequest then sends nothing.
	 */
	public MobileBankPayRequest(Context context) {
		super(context, null, Res.Strings.mobileBankPayTip);

		// 从缓存中查找payInfo
		payInfo = PayInfoCache.get(((BaseActivity) context).payInfoKey);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	@Override
	public void handleResult(JSONObject res) {
	}

	@Override
	public void handleFailure(JSONObject res, String ret_code, String ret_msg) {
		// Needs a non-null res and a payInfo that was found in the cache.
		payInfo.setPayResult(new PayResult(res.toString()));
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

		// At least three arguments are required, else ArrayIndexOutOfBoundsException.
		String bankCode = params[0];
		String applicationType = params[1];
		String appInformation = params[2];

		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		if (null == json) {
			return null;
		}

		try {
			json.put("user_id", payRequest.user_id);
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("user_login", basicInfo.user_login);
			json.put("token", basicInfo.token);
			json.put("return_url", payRequest.return_url);

			json.put("bank_code", bankCode);
			json.put("applicationType", applicationType);
			// appInformation is left out entirely when null or empty rather than sent blank.
			if(null != appInformation && appInformation.length() > 0){
				json.put("appInformation", appInformation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayTransaction.TRANS_MOBILE_BANK_PAY);
	}

}
