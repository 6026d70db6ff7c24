/*
 * Starts a card authorization-and-signing session by sending the order as a card-auth-sign init
 * transaction and turning the reply into a SignCardMode passed to onSignCardInit. buildRequest
 * merges device info, every non-empty order field and the pay product flag. handleResult copies
 * the bank, card, trader and token fields and parses idtype_list into a map. onSignCardInit does
 * nothing unless a subclass overrides it.
 */
package com.zenbevio.secure.pay;

import android.content.Context;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.network.PayNetworkClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignCardInitTask extends BaseNetTask {
	private PayRequest payRequest;

	public SignCardInitTask(Context context, PayRequest payRequest,
			String message) {
		super(context, message);
		// The super constructor has already stored context, so this assignment leaves it
		// unchanged.
		this.context = context;
		this.payRequest = payRequest;
	}

	public void onSignCardInit(SignCardMode signCardInfo) {

	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildRequest((String[]) params);
	}

	protected JSONObject buildRequest(String... params) {
		JSONObject jsonData = PayNetworkClient.buildDeviceInfo(context,
				payRequest);
		try {
			// Unlike the pay init request, no bank version or return_url is added; only order
			// fields and flag_pay_product are sent.
			JSONObject mPayOrder = payRequest.mPayOrder;
			if (mPayOrder != null) {
				Iterator<String> it = mPayOrder.keys();
				String key = "";
				while (it.hasNext()) {
					key = it.next();
					putIfNotEmpty(jsonData, key,
							mPayOrder.optString(key, ""));
				}
			}
			putIfNotEmpty(jsonData, "flag_pay_product",
					payRequest.pay_product);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PayNetworkClient.sendPayRequest(context, jsonData, payRequest,
				PayTransaction.TRANS_CARDAUTHSIGN_INIT);
	}

	@Override
	public void handleResult(JSONObject data) {
		SignCardMode signCardInfo = new SignCardMode();
		signCardInfo.ret_code = data.optString("", "");
		signCardInfo.ret_msg = data.optString("", "");
		signCardInfo.transcode = data.optString("transcode", "");
		// Fields absent from the reply become empty strings in signCardInfo.
		signCardInfo.token = data.optString("token", "");

		signCardInfo.oid_userno = data.optString("oid_userno", "");

		signCardInfo.name_trader = data.optString("name_trader", "");
		signCardInfo.bank_para = data.optString("bank_para", "");
		signCardInfo.bankcode = data.optString("bankcode", "");
		signCardInfo.bankname = data.optString("bankname", "");

		signCardInfo.cardtype = data.optString("cardtype", "");
		signCardInfo.cardlength = data.optString("cardlength", "");
		signCardInfo.bankmemo = data.optString("bankmemo", "");
		signCardInfo.service_phone = data.optString("service_phone", "");

		// idtype_list comes as a string holding JSON; an empty or unparsable string leaves
		// signCardInfo.idtype_list unset, otherwise every key is copied with its string value.
		String idtype_listStr = data.optString("idtype_list", "");
		JSONObject idtype_list = null;
		try {
			if (!ResourceHelper.isEmpty(idtype_listStr)) {
				idtype_list = new JSONObject(idtype_listStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (idtype_list != null) {
			HashMap<String, String> idTypeList = new HashMap<String, String>();
			Iterator<String> it = idtype_list.keys();
			String key = "";
			while (it.hasNext()) {
				key = it.next();
				idTypeList
						.put(key, idtype_list.optString(key, ""));
			}
			signCardInfo.idtype_list = idTypeList;
		}
		onSignCardInit(signCardInfo);
	}
}
