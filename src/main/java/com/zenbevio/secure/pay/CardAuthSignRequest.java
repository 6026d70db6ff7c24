/*
 * Sends a card authentication signing request (TRANS_CARDAUTHSIGN) built from positional string
 * arguments, device info and, when given, a BankItem's card and identity details. The PayRequest
 * is read from payInfo in the constructor, so payInfo must be non-null there. Success is ignored;
 * on failure, a code ending in 888888 goes to onCardAuthRetry, while other codes may trigger
 * onBinaryHelp before the base failure handling runs.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CardAuthSignRequest extends BaseNetTask {

	protected PayInfo payInfo = null;
	private PayRequest payRequest = null;
	private BankItem bankItem = null;

	public CardAuthSignRequest(Context context, PayInfo payInfo, String loadingMessage) {
		super(context, loadingMessage);

		this.payInfo = payInfo;
		this.payRequest = payInfo.getPayRequest();
	}

	public CardAuthSignRequest(Context context, PayInfo payInfo, String loadingMessage, BankItem bankItem) {
		super(context, loadingMessage);

		this.payInfo = payInfo;
		this.payRequest = payInfo.getPayRequest();
		if (null != bankItem) {
			this.bankItem = bankItem;
		}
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
		// ret_code must be non-null; for example "9888888" counts as a retry code, while "1001"
		// takes the first branch, where res must also be non-null.
		if (!ret_code.endsWith("888888")) {
			String tip = res.optString("binary_help", "");
			// Any "1" anywhere in binary_help, such as "01", triggers onBinaryHelp; a missing
			// field yields "" and skips it.
			if (tip.indexOf("1") >= 0) {
				onBinaryHelp(res);
			}

			super.handleFailure(res, ret_code, ret_msg);
		} else {
			onCardAuthRetry();
		}
	}

	/**
	 * Does nothing by default; subclasses override it to react to binary help.
	 */
	public void onBinaryHelp(JSONObject res) {

	}

	/*
	 * 建立鉴权签名逻辑
	 */
	protected JSONObject buildRequest(String... params) {
		// The order is verify code, mobile, validate at index 2, cvv2 at index 3, then oid_userno;
		// fewer than five elements throws ArrayIndexOutOfBoundsException.
		String verifyCode = params[0];// 校验码
		String mobile = params[1]; // 手机号
		String cvv2 = params[3];
		String validate = params[2];
		String oid_userno = params[4];
		SignCardMode signCardMode = payInfo.getmSignCardMode();
		// Assumes device info is non-null; without a sign card mode the request carries no token.
		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);

		try {
			json.put("oid_userno", oid_userno);
			json.put("verify_code", verifyCode);
			json.put("bind_mob", mobile);
			json.put("validate", validate);
			json.put("cvv2", cvv2);
			json.put("token", signCardMode == null ? null : signCardMode.token);
			// Card fields are sent only when the four-argument constructor received a non-null
			// BankItem.
			if (null != bankItem) {
				json.put("card_no", bankItem.card_no);
				json.put("cardtype", bankItem.cardtype);
				json.put("id_type", bankItem.id_type);
				json.put("id_no", bankItem.id_no);
				json.put("acct_name", bankItem.acct_name);
				json.put("bankcode", bankItem.bankcode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayTransaction.TRANS_CARDAUTHSIGN);
	}

	public abstract void onCardAuthRetry();
}
