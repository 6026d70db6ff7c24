/*
 * Sends a bank-card sign-and-pay request built from the pay info, the chosen card and four
 * caller-supplied strings, then routes the server's reply to abstract callbacks that a subclass
 * implements. doInBackground hands the task parameters to signPay, which layers user, token, card
 * and password fields on top of the device info and posts them as a bank-card sign-pay
 * transaction. The base classes then call handleResult on a success code or handleFailure
 * otherwise. handleFailure picks one callback by return code, such as retry, timeout,
 * authentication, a processing result or a password prompt. skipCheck and keyboardMsg are set only
 * by the constructors that take them.
 */
package com.zenbevio.secure.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BankCardPayTask extends BasePayTask {
	/**
	 * The card whose number, bank, holder and agreement fields signPay sends; if it is null,
	 * signPay returns the system-error JSON without contacting the server.
	 */
	BankCard bankCard;

	public BankCardPayTask(Context context, PayInfo payInfo, BankCard bankCard,
			int message) {
		super(context, payInfo, message);
		this.bankCard = bankCard;
	}

	/**
	 * When true, handleFailure skips the 7003/99999 branch, so those codes fall through to the
	 * later 888888, 777777 and remaining checks.
	 */
	private boolean skipCheck = false;
	/**
	 * Optional keyboard data that signPay adds under keyboard_msg only when it is non-null, so
	 * only the constructor taking it causes that field to be sent.
	 */
	private JSONObject keyboardMsg = null;

	public BankCardPayTask(Context context, PayInfo payInfo, BankCard bankCard,
			int message, JSONObject keyboardMsg) {
		super(context, payInfo, message);
		this.bankCard = bankCard;
		this.keyboardMsg = keyboardMsg;
	}

	public BankCardPayTask(Context context, PayInfo payInfo, BankCard bankCard,
			String message) {
		super(context, payInfo, message);
		this.bankCard = bankCard;
	}

	public BankCardPayTask(Context context, PayInfo payInfo, BankCard bankCard,
			String message, boolean skipCheck) {
		super(context, payInfo, message);
		this.bankCard = bankCard;
		this.skipCheck = skipCheck;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast requires the task to have been started with a String[] holding at least the
		// four entries signPay reads.
		return signPay((String[]) params);
	}

	public abstract void onPayResult(PayResult payResult);

	public abstract void onPayResultWithMsg(PayResult payResult,
			String retCode, String retMsg);

	public abstract void onPasswordInput(String amtLimit);

	public abstract void onTimeout();

	public abstract void onRetry();

	public abstract void onNeedAuth(JSONObject info);

	/**
	 * Reads params in this order: password type, payment password, verification code and the
	 * additional-info flag.
	 */
	protected JSONObject signPay(String... params) {
		String type_passwd = params[0];
		String pay_passwd = params[1];
		String verify_code = params[2];
		String flag_addinfo = params[3];

		// Either missing object ends the task with the system-error JSON instead of a request.
		if (payInfo == null || bankCard == null) {
			return systemErrorJson();
		}
		BasicInfo basicInfo = payInfo.getBasicInfo();
		PayRequest payRequest = payInfo.getPayRequest();

		if (basicInfo == null || payRequest == null) {
			return systemErrorJson();
		}
		// Later puts with the same key overwrite earlier ones, so idtype ends up holding the
		// card's idtype rather than the request's id_type.
		JSONObject pay_info = PayNetworkClient.buildDeviceInfo(context,
				payRequest);
		try {
			pay_info.put("user_id", payRequest.user_id);
			pay_info.put("oid_userno", basicInfo.oid_userno);
			pay_info.put("user_login", basicInfo.user_login);
			pay_info.put("token", basicInfo.token);
			// For product 0, a card type of 0 gives pay_type 2 and any other card type gives 3;
			// for products 1, 2, 3, 6 and 7 a value is chosen by card type; any other product
			// sends no pay_type.
			if (!payRequest.pay_product.equals("0")) {
				if (payRequest.pay_product.equals("1")
						|| payRequest.pay_product.equals("6")
						|| payRequest.pay_product.equals("7")) {
					pay_info.put("pay_type",
							!bankCard.cardtype.equals("0") ? "" : "");
				} else if (payRequest.pay_product.equals("2")) {
					pay_info.put("pay_type",
							!bankCard.cardtype.equals("0") ? "" : "");
				} else if (payRequest.pay_product.equals("3")) {
					pay_info.put("pay_type",
							!bankCard.cardtype.equals("0") ? "" : "");
				}
			} else {
				pay_info.put("pay_type",
						!bankCard.cardtype.equals("0") ? "3" : "2");
			}
			pay_info.put("cardno", bankCard.cardno);
			pay_info.put("bankcode", bankCard.bankcode);
			pay_info.put("cust_name", "");
			pay_info.put("acctname", bankCard.acctname);
			pay_info.put("", bankCard.bind_mob);
			pay_info.put("validate", bankCard.validate);
			pay_info.put("", bankCard.cvv2);
			pay_info.put("idtype", payRequest.id_type);
			pay_info.put("", bankCard.idCard);
			// 协议号
			pay_info.put("agreementno", bankCard.agreementno);
			pay_info.put("flag_wcard", "1");
			pay_info.put("type_passwd", type_passwd);
			pay_info.put("pay_passwd", pay_passwd);
			pay_info.put("verify_code", verify_code);
			pay_info.put("flag_addinfo", flag_addinfo);
			pay_info.put("idtype", bankCard.idtype);
			pay_info.put("certificate_validity", bankCard.certificate_validity);
			if (keyboardMsg != null) {
				pay_info.put("keyboard_msg", keyboardMsg);
			}
		} catch (JSONException e) {
		}

		// The request is sent even if a put above threw, carrying only the fields added before the
		// exception.
		return PayNetworkClient.sendPayRequest(context, pay_info, payRequest,
				PayTransaction.TRANS_BANKCARD_SIGN_PAY);
	}

	/**
	 * Copies the order fields of the success reply into a new object, with partner_sign and
	 * partner_sign_type renamed to sign and sign_type and absent fields set to empty, then wraps
	 * it in a PayResult for onPayResult.
	 */
	@Override
	public void handleResult(JSONObject data) {
		try {
			JSONObject resultJson = new JSONObject("");
			resultJson.put("dt_order", data.optString("dt_order", ""));
			resultJson.put("info_order", data.optString("info_order", ""));
			resultJson.put("money_order", data.optString("money_order", ""));
			resultJson.put("no_order", data.optString("no_order", ""));
			resultJson.put("oid_partner", data.optString("oid_partner", ""));
			resultJson.put("result_pay", data.optString("result_pay", ""));
			resultJson.put("settle_date", data.optString("settle_date", ""));
			resultJson.put("sign", data.optString("partner_sign", ""));
			resultJson.put("sign_type", data.optString("partner_sign_type", ""));
			resultJson.put("oid_paybill", data.optString("oid_paybill", ""));

			resultJson.put("agreementno", data.optString("agreementno", ""));
			// repayment_no is copied only when the reply has it, so results without it carry no
			// such key.
			if (data.has("repayment_no")) {
				resultJson.put("repayment_no", data.optString("repayment_no", ""));
			}
			PayResult payResult = new PayResult(resultJson.toString());
			onPayResult(payResult);
		} catch (JSONException e) {
			// A JSON error is only printed, so no callback fires for this reply.
			e.printStackTrace();
		}

	}

	/**
	 * Branches are tested in order and only the first match acts: 7003 or 99999 prefixes unless
	 * skipCheck, then the 888888 and 777777 suffixes, then the remaining cases.
	 */
	@Override
	public void handleFailure(JSONObject data, String code, String desc) {
		if ((code.startsWith("7003") || code.startsWith("99999")) && !skipCheck) {
			// A binary_help value containing the digit 1 anywhere, such as "0100", calls
			// onKeyboardHint before the base failure handling.
			if (data.optString("binary_help", "").indexOf("1") >= 0) {
				onKeyboardHint(data);
			}
			// BasePayTask.handleFailure may record a result on payInfo or show desc as a toast,
			// depending on the code.
			super.handleFailure(data, code, desc);
			if (code.endsWith("")) {
				onRetry();
			}
		} else if (code.endsWith("888888")) {
			onTimeout();
		} else if (code.endsWith("777777")) {
			onNeedAuth(data);
		} else if (code.endsWith("") || code.endsWith("")) {
			try {
				JSONObject resultJson = new JSONObject();
				resultJson.put("", "2008");
				resultJson.put("", data.optString("", ""));
				resultJson.put("dt_order", data.optString("dt_order", ""));
				resultJson.put("info_order", data.optString("info_order", ""));
				resultJson.put("money_order", data.optString("money_order", ""));
				resultJson.put("no_order", data.optString("no_order", ""));
				resultJson.put("oid_partner", data.optString("oid_partner", ""));
				// result_pay is set to PROCESSING instead of being copied, so the callback sees
				// the payment as still in progress.
				resultJson.put("result_pay", "PROCESSING");
				resultJson.put("settle_date", data.optString("settle_date", ""));
				resultJson.put("sign", data.optString("partner_sign", ""));
				resultJson.put("sign_type", data.optString("partner_sign_type", ""));
				resultJson.put("info_order", data.optString("info_order", ""));
				resultJson.put("oid_paybill", data.optString("oid_paybill", ""));

				PayResult payResult = new PayResult(resultJson.toString());
				onPayResultWithMsg(payResult, data.optString("", ""),
						data.optString("", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject resultJson = new JSONObject("");
				resultJson.put("", data.optString("", ""));
				resultJson.put("dt_order", data.optString("dt_order", ""));
				resultJson.put("info_order", data.optString("info_order", ""));
				resultJson.put("money_order", data.optString("money_order", ""));
				resultJson.put("no_order", data.optString("no_order", ""));
				resultJson.put("oid_partner", data.optString("oid_partner", ""));
				resultJson.put("result_pay", data.optString("result_pay", ""));
				resultJson.put("settle_date", data.optString("settle_date", ""));
				resultJson.put("sign", data.optString("partner_sign", ""));
				resultJson.put("sign_type", data.optString("partner_sign_type", ""));
				resultJson.put("info_order", data.optString("info_order", ""));
				resultJson.put("oid_paybill", data.optString("oid_paybill", ""));
				if (!code.equals("")) {
					PayResult payResult = new PayResult(resultJson.toString());
					onPayResultWithMsg(payResult, data.optString("", ""),
							data.optString("", ""));
				} else {
					onPasswordInput(data.optString("type_passwd", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty by default; a subclass overrides it to react to the binary_help hint found in
	 * handleFailure.
	 */
	public void onKeyboardHint(JSONObject data) {

	}

    /**
     * Opens the failure page with the result and its code; the extras and the "PayFailure" proxy
     * name are those PayFailurePage reads, and the message is taken from the result.
     */
    protected static void openFailurePage(Context context, PayResult result, String retCode) {
        Intent intent = new Intent(context, BaseActivity.class);
        Bundle bundle = new Bundle();
        // putParcelable requires PayResult to be Parcelable, while the code and message travel as
        // plain string extras.
        bundle.putParcelable("PAY_RESULT_FAILURE", result);
        intent.putExtra("PAY_RESULT_RETCODE", retCode);
        intent.putExtra("PAY_RESULT_RETMSG", result.getRet_msg());
        intent.putExtra("activity_proxy", "PayFailure");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
