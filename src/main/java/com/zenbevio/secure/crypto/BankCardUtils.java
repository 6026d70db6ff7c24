/*
 * Keeps supported-bank data for each trader in the "SupportBank" SharedPreferences file, keyed by
 * trader number, and turns it into BasicInfo fields. parseSupportBank stores a server response
 * when its bank_version differs from the cached one, merges the cached bank lists back in, and
 * fills the suspend sets and the debit and credit BankItem lists. getBankPara, isCardSuspended and
 * hasUsableCard then read those fields, so they expect parseSupportBank to have run first. The
 * synchronized static methods share the class lock, so cache reads and writes do not interleave.
 */
package com.zenbevio.secure.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardUtils {
	/**
	 * Name of the preference file, also used as the log tag.
	 */
	private static String prefsName = "SupportBank";
	/**
	 * Fallback count that getCacheBankCount returns when no cached bank_count can be read; it
	 * starts at "0" and changes only through setBankCount.
	 */
	private static String bankCount = "0";

	public static String getBankCount() {
		return bankCount;
	}

	/**
	 * Returns the bank_version of the JSON cached under key. It gives "0.0" when nothing is
	 * cached, when the stored text is not valid JSON (which is logged), or when the field is
	 * absent.
	 */
	public static synchronized String getCacheVersion(Context context, String key) {
		try {
			String supportString = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
			if (!TextUtils.isEmpty(supportString)) {
				JSONObject support = new JSONObject(supportString);
				if (support != null) {
					return support.optString("bank_version", "0.0");
				}
			}
		} catch (Exception e) {
			Logger.error(prefsName, "getCacheVersion() error:" + e.getMessage(), e);
		}
		return "0.0";
	}

	/**
	 * Finds the capability string for the card's bank. Cardtype "1" searches the credit list and
	 * any other type searches the debit list, returning the bank_para of the first entry with the
	 * same bankcode, even when it is empty. With no match it falls back to "11111111" for credit
	 * cards and "11111001" for debit cards.
	 */
	public static String getBankPara(BasicInfo basicInfo, BankItem cardInfo) {
		String ability = "11111111";
		boolean isDebit = false;
		List<BankItem> list;
		isDebit = !cardInfo.cardtype.equals("1");
		if (isDebit) {
			list = basicInfo.debits;
			ability = "11111001";
		} else {
			list = basicInfo.credits;
		}
		for (int i = 0; i < list.size(); i++) {
			BankItem item = list.get(i);
			if (item.bankcode.equals(cardInfo.bankcode)) {
				return item.bank_para;
			}
		}

		return ability;

	}

	/**
	 * Overwrites response's credit_banklist and debit_banklist with the arrays stored under key
	 * and returns the same object. A missing cached array removes that key, since org.json's put
	 * with a null value removes the mapping. With nothing cached, response comes back unchanged; a
	 * failure is logged and yields null.
	 */
	private static synchronized JSONObject getCache(Context context, String key, JSONObject response) {
		try {
			String supportString = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
			if (!TextUtils.isEmpty(supportString)) {
				JSONObject cache = new JSONObject(supportString);
				if (cache != null) {
					response.put("credit_banklist", cache.optJSONArray("credit_banklist"));
					response.put("debit_banklist", cache.optJSONArray("debit_banklist"));
				}
			}
			return response;
		} catch (Exception e) {
			Logger.error(prefsName, "getCache() error:" + e.getMessage(), e);
		}
		return null;

	}

	public static void parseSupportBank(Context context, BasicInfo basicInfo, JSONObject response) {
		if (response != null) {
			try {
				// Any cached version that differs from the response's version replaces the cache
				// with the whole response, including the "0.0" default against the "" that
				// optString gives for a missing field. Later calls with the same version reuse the
				// stored lists.
				if (!BankCardUtils.getCacheVersion(context, basicInfo.oid_traderno).equals(
						response.optString("bank_version"))) {
					BankCardUtils.putCache(context, basicInfo.oid_traderno, response);
				}
				// From here on the bank lists come from the cache, so an unchanged version keeps
				// the stored lists even if this response carries different ones. The suspend lists
				// and url_download are still read from response, because getCache does not replace
				// them.
				JSONObject supportBankJson = BankCardUtils.getCache(context, basicInfo.oid_traderno, response);

				// The sets are rebuilt on every call, so a bank dropped from the suspend list no
				// longer counts as suspended.
				basicInfo.credits_suspend = new HashSet<String>();
				JSONArray jsonArray = supportBankJson.optJSONArray("credit_suspend_banklist");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					basicInfo.credits_suspend.add(jsonArray.getString(i));
				}
				basicInfo.debits_suspend = new HashSet<String>();
				jsonArray = supportBankJson.optJSONArray("debit_suspend_banklist");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					basicInfo.debits_suspend.add(jsonArray.getString(i));
				}

				// Each debit entry becomes a BankItem with cardtype "0". Its state is "1" when its
				// bankcode is in debits_suspend and "0" otherwise.
				basicInfo.debits = new ArrayList<BankItem>();
				jsonArray = supportBankJson.optJSONArray("debit_banklist");
				JSONObject jsonObject;
				if (jsonArray != null) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						BankItem bankItem = new BankItem();
						if (jsonObject != null) {
							bankItem.bankcode = jsonObject.optString("bankcode", "");
							bankItem.bankname = jsonObject.optString("bankname", "");
							if (!basicInfo.debits_suspend.contains(bankItem.bankcode)) {
								bankItem.state = "0";
							} else {
								bankItem.state = "1";
							}
							bankItem.bank_para = jsonObject.optString("bank_para", "");
							bankItem.cardtype = "0";
						}
						basicInfo.debits.add(bankItem);
					}
				}

				// Credit entries are built the same way, but they are marked cardtype "1" and
				// checked against credits_suspend. This matches the "1" test in getBankPara and
				// isCardSuspended.
				basicInfo.credits = new ArrayList<BankItem>();
				jsonArray = supportBankJson.optJSONArray("credit_banklist");
				if (jsonArray != null) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						jsonObject = jsonArray.getJSONObject(i);
						BankItem bankItem = new BankItem();
						if (jsonObject != null) {
							bankItem.bankcode = jsonObject.optString("bankcode", "");
							bankItem.bankname = jsonObject.optString("bankname", "");
							if (!basicInfo.credits_suspend.contains(bankItem.bankcode)) {
								bankItem.state = "0";
							} else {
								bankItem.state = "1";
							}
							bankItem.bank_para = jsonObject.optString("bank_para", "");
							bankItem.cardtype = "1";
						}
						basicInfo.credits.add(bankItem);
					}
				}

				basicInfo.url_download = supportBankJson.optString("url_download", "");
			} catch (JSONException e) {
				Logger.error(prefsName, "parseSuppotBank() error:" + e.getMessage(),
						e);
			}
		}
	}

	public static void setBankCount(String count) {
		bankCount = count;
	}

	/**
	 * A flag_vdate of "2" marks a card that hasNotice reports and that canReuseAgreement and
	 * hasUsableCard exclude.
	 */
	public static boolean isVdateFlagSet(BankCard card) {
		return card.flag_vdate.equals("2");
	}

	/** The card the payer used last is the one the card list recommends. */
	public static boolean isPreferredCard(BasicInfo basicInfo, BankCard card) {
		return basicInfo != null && "1".equals(card.recently_used);
	}

	/** A card whose validity has lapsed (flag_vdate "2") needs its data completed before it pays. */
	public static boolean hasNotice(BankCard card) {
		return isVdateFlagSet(card);
	}

	/** A deleted card's agreement may serve a later binding of the same card unless its validity lapsed. */
	public static boolean canReuseAgreement(BankCard card) {
		return !isVdateFlagSet(card);
	}

	/**
	 * Uses the credit suspend set for cardtype "1" and the debit set for any other type;
	 * parseSupportBank fills both. With no basicInfo a card never counts as suspended.
	 */
	public static boolean isCardSuspended(BasicInfo basicInfo, BankCard card) {
		if (basicInfo != null) {
			Set<String> suspendSet = card.cardtype.equals("1") ? basicInfo.credits_suspend : basicInfo.debits_suspend;
			return suspendSet.contains(card.bankcode);
		} else {
			return false;
		}
	}

	/**
	 * Returns true at the first card that is neither vdate-flagged nor suspended; an empty list
	 * gives false.
	 */
	public static boolean hasUsableCard(BasicInfo basicInfo, List<BankCard> cardList) {
		for (int i = 0; i < cardList.size(); i++) {
			BankCard card = cardList.get(i);
			if (!BankCardUtils.isVdateFlagSet(card) && !BankCardUtils.isCardSuspended(basicInfo, card)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads bank_count from the same cached JSON as getCacheVersion and defaults to "0" when the
	 * field is missing. With no cache, or a cache that cannot be read, it falls back to the static
	 * count from setBankCount.
	 */
	public static synchronized String getCacheBankCount(Context context, String key) {
		try {
			String supportData = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
			if (!TextUtils.isEmpty(supportData)) {
				JSONObject supportBankNumJson = new JSONObject(supportData);
				if (supportBankNumJson != null) {
					return supportBankNumJson.optString("bank_count", "0");
				}
			}
		} catch (Exception e) {
			Logger.error(prefsName,
					"getCacheSupportBankNumb() error:" + e.getMessage(), e);
		}
		return BankCardUtils.getBankCount();
	}

	/**
	 * commit() writes before returning. A failure is only logged, which leaves the older cache in
	 * place.
	 */
	private static synchronized void putCache(Context context, String key, JSONObject cache) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			prefs.edit().putString(key, cache.toString()).commit();
		} catch (Exception e) {
			Logger.error(prefsName, "putCache() error:" + e.getMessage(), e);
		}
	}
}
