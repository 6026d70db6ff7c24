/*
 * Signs request JSON by building a "key=value&..." string from its fields in case-insensitive key
 * order and appending a sign key. The string is hashed with MD5 or SHA-256, and signature and
 * sign_type are written back into the same object, which is returned. Fields with empty values are
 * left out of the string.
 */
package com.zenbevio.secure.crypto;

import android.text.TextUtils;
import android.util.Pair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {

	/**
	 * With SHA256, {"b":"2","A":"1","c":""} gives "A=1&b=2&sign_type=SHA256". Cutting the trailing
	 * '&' needs at least one non-empty pair, which the added sign_type pair supplies on the SHA256
	 * path.
	 */
	private static String buildSignString(JSONObject jsonObj, boolean removeSign, String signType) {
		List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
		Iterator<String> iter = jsonObj.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			if (!removeSign || !"sign".equals(key)) {
				pairList.add(new Pair<String, String>(key, jsonObj.optString(key, "")));
			}
		}

		if (!removeSign && "SHA256".equals(signType)) {
			pairList.add(new Pair<String, String>("sign_type", "SHA256"));
		}

		Collections.sort(pairList, new PairKeyComparator());
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0, len = pairList.size(); i < len; i++) {
			Pair<String, String> pair = pairList.get(i);
			if (!TextUtils.isEmpty(pair.second)) {
				strBuf.append(pair.first).append("=").append(pair.second).append("&");
			}
		}
		strBuf.deleteCharAt(strBuf.length() - 1);
		return strBuf.toString();
	}

	public static JSONObject signMd5(JSONObject json, String sdk_sign_key) {

		if (json == null)
			return null;
		// Keys equal apart from case collapse into one map entry, and the value put last wins.
		Map<String, String> key_value = new TreeMap<String, String>(new StringKeyComparator());
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				// Each value is URL-encoded inside the caller's JSON itself, so the returned
				// object carries encoded values; "1 0" becomes "1+0".
				json.put(key, URLEncoder.encode(json.optString(key, ""), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			key_value.put(key, json.optString(key, ""));
		}
		key_value.put("sign_type", "MD5");
		StringBuffer strBuf = new StringBuffer();
		for (Map.Entry<String, String> entry : key_value.entrySet()) {
			if (ResourceHelper.isEmpty(entry.getKey()) || ResourceHelper.isEmpty(entry.getValue())) {
				continue;
			}
			strBuf.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// sign_key always comes last regardless of sort order, and its value is not URL-encoded.
		strBuf.append("sign_key").append("=").append(sdk_sign_key);

		Md5Digest md5 = new Md5Digest();
		try {
			json.put("signature", md5.digestString(strBuf.toString()));
			json.put("sign_type", "MD5");
		} catch (JSONException e) {
			Logger.error("SignUtils", e.getMessage(), e);
		}

		return json;
	}

	public static JSONObject signSha256(JSONObject reqJson, boolean ifTestSystem) {
		if (reqJson == null) {
			return null;
		}

		String signBeforeStr = buildSignString(reqJson, false, "SHA256");
		String signKey;
		if (ifTestSystem) {
			signKey = "YOUR_TEST_SIGN_KEY";
		} else {
			signKey = "YOUR_SIGN_KEY";
		}

		// Logged before the key is appended, so the log never contains the key.
		Logger.log("HttpRequest", "待加签串: " + signBeforeStr);
		signBeforeStr += "&sign_key=" + signKey;

		String signature = "";
		try {
			signature = Sha256Util.digest(signBeforeStr);
		} catch (Exception e) {
			Logger.error("SignUtils", e.getMessage(), e);
		}
		try {
			reqJson.put("signature", signature);
			reqJson.put("sign_type", "SHA256");
		} catch (JSONException e) {
			Logger.error("SignUtils", e.getMessage(), e);
		}

		return reqJson;
	}
}
