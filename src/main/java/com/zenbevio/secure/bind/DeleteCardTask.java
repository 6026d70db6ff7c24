package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;
import com.zenbevio.secure.pay.BasePayTask;
import com.zenbevio.secure.pay.PayOrder2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinds a card: params are its agreement number and whether the agreement may be reused ("1"
 * or "0"). Once done the card leaves the bound cards and the list.
 */
class DeleteCardTask extends BasePayTask {

	final BankCardListPage page;
	final BankCard card;

	DeleteCardTask(BankCardListPage page, Context context, PayInfo payInfo, String text, BankCard card) {
		super(context, payInfo, text);
		this.page = page;
		this.card = card;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] args = (String[]) params;
		BasicInfo basicInfo = payInfo.getBasicInfo();
		PayRequest payRequest = payInfo.getPayRequest();
		if (basicInfo == null || payRequest == null) {
			return systemErrorJson();
		}
		JSONObject json = PayNetworkClient.buildDeviceInfo(context, payRequest);
		try {
			json.put("user_id", payRequest.user_id);
			json.put("oid_userno", basicInfo.oid_userno);
			json.put("token", basicInfo.token);
			json.put("no_agree", args[0]);
			json.put("flag_reuse", args[1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, json, payRequest, PayOrder2.TRANS_DELETE_CARD);
	}

	@Override
	public void handleResult(JSONObject obj) {
		BasicInfo basicInfo = payInfo.getBasicInfo();
		basicInfo.bindcards.remove(card);
		if (basicInfo.firstcard_bind == card) {
			basicInfo.firstcard_bind = null;
		}
		page.refreshAdapter();
	}
}
