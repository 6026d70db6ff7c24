/*
 * Base for payment requests: buildRequest starts from the PayRequest's standard pay JSON, lets
 * subclasses add fields through the two onExtraParams hooks, and sends it with whatever
 * PayTransaction was set. handleResult picks sign_notify, else pay_notify, else the whole
 * response, and wraps it in a PayResult for onPayResult.
 */
package com.zenbevio.secure.request.pay;

import android.content.Context;

import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.network.PayNetworkClient;
import com.zenbevio.secure.pay.BaseNetTask;
import com.zenbevio.secure.pay.PayTransaction;

import org.json.JSONObject;

public abstract class BasePayRequest extends BaseNetTask {

	private String tag = BasePayRequest.class.toString();

	protected PayRequest payRequest = null;
	private PayTransaction transaction = null;

	public BasePayRequest(Context context, PayRequest payRequest, String loadingMessage) {
		super(context, loadingMessage);

		this.payRequest = payRequest;
	}

	public BasePayRequest(Context context, PayRequest payRequest) {
		super(context);

		this.payRequest = payRequest;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	@Override
	public void handleResult(JSONObject res) {
		// res must be non-null; sign_notify wins when both notify objects are present.
		JSONObject json = res.optJSONObject("sign_notify");
		if (null == json) {
			json = res.optJSONObject("pay_notify");
		}
		PayResult payResult = null;
		if (null == json) {
			payResult = new PayResult(res.toString());
		} else {
			payResult = new PayResult(json.toString());
		}

		onPayResult(payResult);
	}

	protected JSONObject buildRequest(String... params) {
		// payRequest must be non-null, since mPayOrder is read from it next.
		JSONObject json = PayNetworkClient.buildPayRequestJson(context, payRequest);
		/*
		 * 额外的参数
		 */
		onExtraParams(json, payRequest.mPayOrder);
		// Runs after the mPayOrder hook, so keys it puts replace ones put there; both default
		// hooks add nothing.
		onExtraParams(json, params);
		// transaction is null unless setTransaction was called before the task runs.
		return PayNetworkClient.sendPayRequest(context, json, payRequest, transaction);
	}

	public void setTransaction(PayTransaction transaction) {
		this.transaction = transaction;
	}

	public abstract void onPayResult(PayResult payResult);

	/**
	 * Receives the task's string arguments; subclasses put them into json here.
	 */
	protected void onExtraParams(JSONObject json, String... params) {

	}

	protected void onExtraParams(JSONObject json, JSONObject payOrder) {

	}
}
