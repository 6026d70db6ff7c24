/*
 * Adds payment state to the network task: the PayInfo that failure results and refreshed tokens
 * are written into. handleResponse first copies any non-empty token from the reply into the basic
 * info and then lets the base class dispatch. Requests built later from payInfo therefore carry
 * the newest token.
 */
package com.zenbevio.secure.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;

import org.json.JSONObject;

public abstract class BasePayTask extends BaseNetTask {

	public BasePayTask(Context context) {
		super(context);
	}

	public BasePayTask(Context context, PayInfo payInfo, int message) {
		super(context, message);
		this.payInfo = payInfo;
	}

	public BasePayTask(Context context, PayInfo payInfo, String message) {
		super(context, message);
		this.payInfo = payInfo;
	}

	public PayInfo payInfo = null;

	@Override
	protected void doPost(Object result) {
		handleResponse((JSONObject) result);
	}

	@Override
	public void handleFailure(JSONObject data, String code, String desc) {
		// A timeout records a result on payInfo instead of showing a toast; codes matched by the
		// second test store the whole reply as the result; all other codes fall back to the toast.
		if (ResultCode.PAY_TIMEOUT.code.equals(code)) {
			if (payInfo != null) {
				payInfo.setPayResult(new PayResult(""));
			}
		}else if("".equals(code) || "".equals(code)){
			if (payInfo != null) {
				payInfo.setPayResult(new PayResult(data.toString()));
			}
		} else {
			super.handleFailure(data, code, desc);
		}
	}

	@Override
	protected void handleResponse(JSONObject result) {
		// The token is saved before dispatch, so callbacks that start a follow-up request from
		// handleResult or handleFailure already see it.
		if (result != null) {// 保存服务端返回的最新 token
			String newToken = result.optString("token", "");
			if (!TextUtils.isEmpty(newToken) && payInfo != null
					&& payInfo.getBasicInfo() != null) {
				payInfo.getBasicInfo().token = newToken;
			}
		}
		super.handleResponse(result);
	}
}
