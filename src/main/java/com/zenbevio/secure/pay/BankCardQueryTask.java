/*
 * Checks a card number with the server and turns the reply into a list of bank items for the
 * caller, caching each successful reply by card number in a map owned by this task. doInBackground
 * passes its parameters to queryCard, which returns a cached reply when there is one and otherwise
 * posts a card-number check with user and device fields. handleResult parses cardList into
 * BankItem objects, caches the raw reply and calls onCardsLoaded. handleFailure stores a timeout
 * result on payInfo, shows the message for an unsupported card and calls onQueryFailed for any
 * other code.
 */
package com.zenbevio.secure.pay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.network.PayNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BankCardQueryTask extends BasePayTask {
	public BankCardQueryTask(Context context, PayInfo payInfo, int messageId) {
		super(context, payInfo, messageId);
	}

	public BankCardQueryTask(Context context, PayInfo payInfo, String message) {
		super(context, payInfo, message);
	}

	public abstract void onCardsLoaded(List<BankItem> bankCardList,
			boolean isCertVali, String cardNo);

	public abstract void onQueryFailed();

	/**
	 * Set from the first parameter by queryCard and passed back through onCardsLoaded, so the
	 * caller knows which number the list belongs to.
	 */
	public String cardNo = "";

	@Override
	protected Object doInBackground(Object... params) {
		return queryCard((String[]) params);
	}

	/**
	 * A missing key yields an empty string so queryCard can test for a hit with TextUtils.isEmpty.
	 */
	private String getCached(String key) {
		// Memory Cache
		if (cache.get(key) == null) {
			return "";
		} else {
			return (String) cache.get(key);
		}
	}

	@SuppressWarnings("unchecked")
	private void putCached(String key, String value) {
		cache.put(key, value);
	}

	/**
	 * Raw map from card number to reply JSON string; it is an instance field, so each new task
	 * starts with an empty cache.
	 */
	private Map cache = new HashMap();

	protected JSONObject queryCard(String... params) {
		this.cardNo = params[0];

		// On a hit, the cached reply is returned without a network call, with its token field
		// overwritten; if the cached string fails to parse, the code goes on to a fresh request.
		String cached = getCached(cardNo);
		if (!TextUtils.isEmpty(cached)) {
			JSONObject cachedJson = null;
			try {
				cachedJson = new JSONObject(cached);
				cachedJson.put("token", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (cachedJson != null)
				return cachedJson;
		}
		// flag_query is read only on the network path, so a cache hit never touches the second
		// parameter.
		String flag_query = params[1];
		BasicInfo basicInfo = payInfo.getBasicInfo();

		PayRequest payRequest = payInfo.getPayRequest();
		JSONObject pay_info = PayNetworkClient.buildDeviceInfo(context,
				payRequest);
		try {
			pay_info.put("user_id", payRequest.user_id);
			pay_info.put("oid_userno", basicInfo.oid_userno);
			pay_info.put("user_login", basicInfo.user_login);
			pay_info.put("token", basicInfo.token);
			pay_info.put("cardno", cardNo);
			pay_info.put("flag_query", flag_query);
			// pay_type is copied from the order only for product 3, which needs mPayOrder to be
			// non-null.
			if (payRequest.pay_product.equals("3")) {
				pay_info.put("pay_type", payInfo.getPayRequest().mPayOrder
						.optString("pay_type"));
			}

		} catch (JSONException e) {
		}

		return PayNetworkClient.sendPayRequest(context, pay_info, payRequest,
				PayTransaction.TRANS_CARDNO_CHECK);
	}

	@Override
	public void handleResult(JSONObject data) {
		if (data != null) {
			// isCertVali is true only when flag_cert_vali equals 1, ignoring case; a missing or
			// other value gives false.
			String flag_cert_vali = data.optString("flag_cert_vali", "");
			boolean isCertVali = ResourceHelper.isNotEmpty(flag_cert_vali)
					&& flag_cert_vali.equalsIgnoreCase("1");
			List<BankItem> bankCardList = new ArrayList<BankItem>();
			if (bankCardList != null) {
				JSONArray cardList = data.optJSONArray("cardList");
				if (cardList != null) {
					int length = cardList.length();
					JSONObject json = null;
					for (int i = 0; i < length; i++) {
						try {
							json = cardList.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						BankItem bankItem = new BankItem();
						if (bankItem != null) {
							bankItem.bankcode = json.optString("bankcode", ""); // 银行代码
							bankItem.cardtype = json.optString("cardtype", "");
							bankItem.bankname = json.optString("bankname", ""); // 银行名称
							bankItem.bank_para = json.optString("bank_para", "");
							bankItem.cardlength = json.optString("cardlength",
									""); // 卡长度
							bankItem.card_no = json.optString("cardno", "");
							String idtype_listStr = json.optString(
									"idtype_list", "");
							JSONObject idtype_list = null;
							// idtype_list arrives as a string of JSON; it becomes a key-to-string
							// map, and an empty or unparsable string leaves the item's idtype_list
							// unset.
							if (!ResourceHelper.isEmpty(idtype_listStr)) {
								try {
									idtype_list = new JSONObject(
											idtype_listStr);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (idtype_list != null) {
								HashMap<String, String> idTypeList = new HashMap<String, String>();
								Iterator<String> it = idtype_list.keys();
								String key = "";
								while (it.hasNext()) {
									key = it.next();
									idTypeList.put(key, idtype_list.optString(
											key, ""));
								}
								bankItem.idtype_list = idTypeList;
							}
						}
						bankCardList.add(bankItem);
					}
				}
			}

			// The whole reply is cached under the queried number before the callback, so a repeat
			// query on this task answers from memory.
			putCached(cardNo, data.toString());
			onCardsLoaded(bankCardList, isCertVali, cardNo);
		}
	}

	@Override
	public void handleFailure(JSONObject data, String code, String desc) {
		// A timeout only stores a result on payInfo, an unsupported card only shows desc as a
		// centered toast, and every other code calls onQueryFailed.
		if (ResultCode.PAY_TIMEOUT.code.equals(code)) {
			if (payInfo != null) {
				payInfo.setPayResult(new PayResult(""));
			}
		} else if (!ResultCode.NOT_SUPPORT_BANKCARD.code.equals(code)) {
			onQueryFailed();
		} else {
			ResourceHelper.showCenteredToast(context, desc,
					Toast.LENGTH_SHORT);
		}
	}

}
