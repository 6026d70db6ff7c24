/*
 * Requests that the mobile number bound to a bank card be changed to the number given as the first
 * argument (TRANS_MODIFY_PHONE_NUM). The card is identified by its agreement number or, when it
 * has none, by account number, holder name and ID. Every failure, whatever its code, is passed to
 * onPhoneBound with the server's code and message.
 */
package com.zenbevio.secure.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModifyPhoneNumRequest extends BasePayTask {

	private BankCard bankCard = null;

	public ModifyPhoneNumRequest(Context context, PayInfo payInfo, BankCard bankCard) {
		super(context);

		this.payInfo = payInfo;
		this.bankCard = bankCard;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildRequest((String[]) params);
	}

	/**
	 * 构建手机号修改请求
	 * 
	 * @param params
	 */
	protected JSONObject buildRequest(String... params) {
		// Nothing is sent if the card, payInfo, PayRequest, BasicInfo or device info is missing.
		if (null == payInfo || null == bankCard) {
			return null;
		}

		PayRequest payRequest = payInfo.getPayRequest();
		BasicInfo basicInfo = payInfo.getBasicInfo();

		if (null == payRequest || null == basicInfo) {
			return null;
		}

		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		if (null == json) {
			return null;
		}

		String bindMob = params[0];
		try {
			// A null or empty agreementno falls back to the raw card details; otherwise only
			// no_agree identifies the card.
			if (TextUtils.isEmpty(bankCard.agreementno)) {
				json.put("bank_acct", bankCard.cardno);// 卡号
				json.put("acct_name", bankCard.acctname);// 姓名
				json.put("id_type", bankCard.idtype);// 证件类型
				json.put("id_no", bankCard.idCard);// 证件号
			} else {
				json.put("no_agree", bankCard.agreementno);
			}
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("token", basicInfo.token);

			json.put("bind_mob", bindMob);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayTransaction.TRANS_MODIFY_PHONE_NUM);
	}

	@Override
	public void handleFailure(JSONObject res, String ret_code, String ret_msg) {
		onPhoneBound(ret_code, ret_msg);
	}

	public abstract void onPhoneBound(String code, String msg);
}
