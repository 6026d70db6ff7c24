/*
 * Sends the card sign request built by BankCardPayPage.submitSms and handles its outcome. On
 * success with a non-empty SMS code, selected response fields are copied into a JSON result stored
 * on payInfo, with partner_sign_type renamed to sign_type and partner_sign renamed to sign; with
 * an empty code nothing is stored. On failure, a code ending in 888888 calls onCardAuthRetry,
 * which does nothing here. A binary_help value containing '1' shows help hints on the page, and
 * any other failure shows the page's message dialog.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.CardAuthSignRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SignCardRequest extends CardAuthSignRequest {

	final BankCardPayPage page;
	final String smsCode;

	SignCardRequest(BankCardPayPage bankCardPayPage, Context context, PayInfo info,
			String tip, BankItem item, String smsCode) {
		super(context, info, tip, item);
		page = bankCardPayPage;
		this.smsCode = smsCode;
	}

	@Override
	public void onCardAuthRetry() {
	}

	@Override
	public void handleResult(JSONObject result) {
		if (smsCode.length() > 0) {
			JSONObject resultJson = new JSONObject();
			try {
				// Missing keys become empty strings, so the stored result always holds all eight
				// keys.
				resultJson.put("ret_code", result.optString("ret_code", ""));
				resultJson.put("ret_msg", result.optString("ret_msg", ""));
				resultJson.put("sign_type", result.optString("partner_sign_type", ""));
				resultJson.put("sign", result.optString("partner_sign", ""));
				resultJson.put("oid_partner", result.optString("oid_partner", ""));
				resultJson.put("user_id", result.optString("user_id", ""));
				resultJson.put("result_sign", result.optString("result_sign", ""));
				resultJson.put("no_agree", result.optString("no_agree", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			payInfo.setPayResult(new PayResult(resultJson.toString()));
		}
	}

	@Override
	public void handleFailure(JSONObject jsonObject, String code, String msg) {
		if (code.endsWith("888888")) {
			onCardAuthRetry();
			return;
		}
		String flag = jsonObject.optString("binary_help", "");
		if (flag.indexOf("1") >= 0) {
			onBinaryHelp(jsonObject);
			return;
		}
		page.showMessageDialog(jsonObject);
	}

	@Override
	public void onBinaryHelp(JSONObject jsonObject) {
		page.showHelpHints(jsonObject.optString("binary_help", ""));
	}
}
