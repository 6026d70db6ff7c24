/*
 * Starts a payment session by sending the order as an SDK init transaction and turning the reply
 * into a BasicInfo passed to onPayInit. buildRequest merges device info, the cached bank-list
 * version, every non-empty order field and the pay product flag. handleResult reads the user,
 * trader and flag fields, builds BankCard objects from resultList and firstcard_bind, and hands
 * bank_list or bank_count to BankCardUtils. onPayInit does nothing unless a subclass overrides it.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.network.PayNetworkClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInitTask extends BaseNetTask {
	PayRequest payRequest;

	public PayInitTask(Context context, PayRequest payRequest, String message) {
		super(context, message);
		this.payRequest = payRequest;
	}

	/**
	 * Called once at the end of handleResult with the filled BasicInfo.
	 */
	public void onPayInit(BasicInfo info) {

	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildRequest((String[]) params);
	}

	protected JSONObject buildRequest(String... params) {
		JSONObject jsonData = PayNetworkClient.buildDeviceInfo(context,
				payRequest);
		try {
			// Sends the bank version cached for this partner; an empty version is left out by
			// putIfNotEmpty.
			putIfNotEmpty(jsonData, "bank_version",
					BankCardUtils.getCacheVersion(context, payRequest.oid_partner));
			JSONObject mPayOrder = payRequest.mPayOrder;
			// For product 8, return_url is written into the order object itself, so it is sent
			// below and also stays in payRequest.mPayOrder afterward.
			if (payRequest.getPay_product().equals("8") && mPayOrder != null) {
				mPayOrder.put("return_url", payRequest.return_url);
			}
			// Each order value is sent as a string, and it overwrites a device-info entry with the
			// same key unless the order value is empty.
			if (mPayOrder != null) {
				Iterator<String> it = mPayOrder.keys();
				String key = "";
				while (it.hasNext()) {
					key = it.next();
					putIfNotEmpty(jsonData, key, mPayOrder.optString(key, ""));
				}
			}
			// flag_pay_product is added last, so a non-empty value replaces any order field of the
			// same name.
			putIfNotEmpty(jsonData, "flag_pay_product", payRequest.pay_product);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, jsonData, payRequest,
				PayTransaction.TRANS_PAYSDK_INIT);
	}

	@Override
	public void handleResult(JSONObject data) {
		BasicInfo basicInfo = new BasicInfo();
		JSONArray bindCardsArray = null;
		List<BankCard> bankCards = new ArrayList<BankCard>();
		BankCard bankCard = null;
		String oid_paybill = "";
		String user_login = "";
		String oid_userno = "";
		String amt_balance = "";
		String name_user = "";
		String flag_paypasswd = "";
		String flag_signcode = "";
		String flag_nopasswd = "";
		String need_signcode = "";
		String need_paypasswd = "";
		String oid_traderno = "";
		String name_trader = "";
		String mod_passwd = "";
		String no_idcard = "";
		String mob_bind = "";
		String service_phone = "";
		String pre_card_agreeno = "";
		String grid_input = "";
		JSONObject bank_list = null;
		JSONObject firstcard_bind = null;
		// Scalar fields are read before the card list, so if a resultList element is not an object
		// and getJSONObject throws, those fields and the cards parsed so far are kept.
		try {
			oid_paybill = data.optString("oid_paybill", "");
			user_login = data.optString("user_login", "");
			oid_userno = data.optString("oid_userno", "");
			amt_balance = data.optString("amt_balance", "");
			name_user = data.optString("name_user", "");
			flag_paypasswd = data.optString("flag_paypasswd", "");
			flag_signcode = data.optString("flag_signcode", "");
			flag_nopasswd = data.optString("flag_nopasswd", "");
			need_signcode = data.optString("need_signcode", "");
			need_paypasswd = data.optString("need_paypasswd", "");
			oid_traderno = data.optString("oid_traderno", "");
			name_trader = data.optString("name_trader", "");
			mod_passwd = data.optString("mod_passwd", "");
			no_idcard = data.optString("no_idcard", "");
			mob_bind = data.optString("", "");
			service_phone = data.optString("service_phone", "");
			pre_card_agreeno = data.optString("pre_card_agreeno", "");
			// grid_input defaults to enable when the reply lacks it, while the other fields
			// default to empty.
			grid_input = data.optString("grid_input", "enable");
			bindCardsArray = data.optJSONArray("resultList");
			if (bindCardsArray != null) {
				for (int i = 0; i < bindCardsArray.length(); i++) {
					bankCard = new BankCard();
					JSONObject cardJson = bindCardsArray.getJSONObject(i);
					bankCard.agreementno = cardJson.optString("agreementno", "");
					bankCard.bankcode = cardJson.optString("bankcode", "");
					bankCard.bankname = cardJson.optString("bankname", "");
					bankCard.bind_mob = cardJson.optString("", "");
					bankCard.cardno = cardJson.optString("cardno", "");
					bankCard.cardtype = cardJson.optString("cardtype", "");
					bankCard.recently_used = cardJson
							.optString("recently_used", "");
					bankCard.flag_vdate = cardJson.optString("flag_vdate", "");
					bankCards.add(bankCard);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// BasicInfo is filled after the try, so it is populated even when card parsing stopped
		// partway.
		basicInfo.oid_paybill = oid_paybill;
		basicInfo.user_login = user_login;
		basicInfo.oid_userno = oid_userno;
		basicInfo.amt_balance = amt_balance;
		basicInfo.name_user = name_user;
		basicInfo.flag_paypasswd = flag_paypasswd;
		basicInfo.flag_signcode = flag_signcode;
		basicInfo.flag_nopasswd = flag_nopasswd;
		basicInfo.need_signcode = need_signcode;
		basicInfo.need_paypasswd = need_paypasswd;
		basicInfo.oid_traderno = oid_traderno;
		basicInfo.name_trader = name_trader;
		basicInfo.mod_passwd = mod_passwd;
		basicInfo.no_idcard = no_idcard;
		basicInfo.mob_bind = mob_bind;
		basicInfo.service_phone = service_phone;
		basicInfo.pre_card_agreeno = pre_card_agreeno;
		basicInfo.grid_input = grid_input;
		basicInfo.bindcards = bankCards;
		// The new session starts with the token from this reply.
		basicInfo.token = data.optString("token", "");
		bank_list = data.optJSONObject("bank_list");
		if (bank_list == null) {
			// 没有 bank_list 时只解析 bank_count
			BankCardUtils.setBankCount(data.optString("bank_count"));
		} else {
			BankCardUtils.parseSupportBank(context, basicInfo, bank_list);
		}
		// firstcard_bind is parsed with the same fields as each resultList card but stored
		// separately, not added to bindcards.
		firstcard_bind = data.optJSONObject("firstcard_bind");
		if (firstcard_bind != null) {
			bankCard = new BankCard();
			bankCard.agreementno = firstcard_bind.optString("agreementno", "");
			bankCard.bankcode = firstcard_bind.optString("bankcode", "");
			bankCard.bankname = firstcard_bind.optString("bankname", "");
			bankCard.bind_mob = firstcard_bind.optString("", "");
			bankCard.cardno = firstcard_bind.optString("cardno", "");
			bankCard.cardtype = firstcard_bind.optString("cardtype", "");
			bankCard.recently_used = firstcard_bind.optString("recently_used", "");
			bankCard.flag_vdate = firstcard_bind.optString("flag_vdate", "");
			basicInfo.firstcard_bind = bankCard;
		}
		onPayInit(basicInfo);
	}
}
