/*
 * Asks the server for the pay channel of the PayRequest's fund_no (TRANS_GET_FUND_TYPE) and
 * delivers the response's payChnl string to onFundType. buildRequest returns null without sending
 * when payInfo, its PayRequest or the device info JSON is missing.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FundTypeRequest extends BaseNetTask {

	private PayInfo payInfo = null;

	public FundTypeRequest(Context context, PayInfo payInfo) {
		super(context);

		this.payInfo = payInfo;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	@Override
	public void handleResult(JSONObject res) {
		// A null response gives no callback; a missing payChnl is reported as an empty string.
		if (null != res) {
			String payChnl = res.optString("payChnl", "");
			// listener返回
			onFundType(payChnl);
		}
	}

	protected JSONObject buildRequest(String... params) {
		if (null == payInfo) {
			return null;
		}

		PayRequest payRequest = payInfo.getPayRequest();
		if (null == payRequest) {
			return null;
		}

		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		if (null == json) {
			return null;
		}

		try {
			json.put("fund_no", payRequest.fund_no);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayTransaction.TRANS_GET_FUND_TYPE);
	}

	public abstract void onFundType(String fundtype);
}
