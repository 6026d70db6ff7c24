/*
 * Builds payment requests, sends them to the gateway and parses the JSON replies.
 * buildPayRequestJson wraps the device and app data from buildDeviceInfo together with channel,
 * version and timestamp fields. sendPayRequest chooses the URL with resolveGatewayUrl plus the
 * order's path, MD5-signs the request for the standard SDK, and packs it with buildEncryptedParams
 * using the public key kept in the "store" preferences. It posts the result as a form. If the
 * reply reports an invalid key, the key the server sent is saved and the request is posted once
 * more. Without an order, sendPlainRequest SHA-256-signs the JSON and posts it directly.
 */
package com.zenbevio.secure.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenbevio.secure.crypto.CryptoUtils;
import com.zenbevio.secure.crypto.DeviceInfo;
import com.zenbevio.secure.crypto.Logger;
import com.zenbevio.secure.crypto.Md5Digest;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.SignUtils;
import com.zenbevio.secure.crypto.UrlConfig;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.pay.PayTransaction;
import com.zenbevio.secure.pay.ResultCode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNetworkClient {
	private static String resolveGatewayUrl(PayRequest request, PayTransaction order) {
		// Test mode is checked first, then the standard SDK and product "2" pick the variant.
		// Example: test mode, standard SDK and product "1" give testStandardUrl; a null request
		// gives defaultUrl.
		if ((request != null) && (request.isTestMode)) {
			if (!request.isStandardSdk())
				return UrlConfig.testUrl;
			if (!request.pay_product.equals("2"))
				return UrlConfig.testStandardUrl;
			return UrlConfig.testStandardProduct2Url;
		}
		if ((request != null) && (request.isStandardSdk())) {
			if (!request.pay_product.equals("2"))
				return UrlConfig.standardUrl;
			return UrlConfig.standardProduct2Url;
		}
		return UrlConfig.defaultUrl;
	}

	// Product "2" sends the request fields as they are; any other product sends them encrypted with the server public key
	private static Map buildEncryptedParams(Context context, JSONObject requestData, JSONObject extra) {
		if ((context == null) || (requestData == null))
			return null;

		// optString returns "" for a missing flag, so a request without flag_pay_product takes the
		// encrypted path.
		if (!requestData.optString("flag_pay_product").equals("2")) {
			// With extra null the keys come from SharedPreferences; otherwise they come from
			// extra, which is the server reply carrying a new key.
			String pubKey = getPubKey(context, extra);
			String verPubKey = getVerPubKey(context, extra);
			HashMap params = new HashMap();
			if (params != null) {
				params.put("ver_sdk", "3.2.1.1");
				params.put("ver_pub_key", verPubKey);
				params.put("pub_key", pubKey);
				String encrypted = CryptoUtils.encryptPayload(requestData.toString(), pubKey);
				params.put("busi_encryption_area", encrypted);
			}
			return params;
		}
		return ResourceHelper.urlEncodeToMap(requestData);
	}

	public static JSONObject buildDeviceInfo(Context context, PayRequest request) {
		Map params = new HashMap();
		Context appContext = context.getApplicationContext();
		String macAddress = DeviceInfo.getInstance(appContext).getMacAddress();
		String deviceId = DeviceInfo.getInstance(appContext).getDeviceId();
		String subscriberId = DeviceInfo.getInstance(appContext).getSubscriberId();
		String versionCode = DeviceInfo.getInstance(appContext).getVersionCode(context);
		// Missing identifiers are sent as empty strings instead of being left out.
		params.put("imei_request", TextUtils.isEmpty(deviceId) ? "" : deviceId);
		params.put("imsi_request", TextUtils.isEmpty(subscriberId) ? "" : subscriberId);
		params.put("mac_request", TextUtils.isEmpty(macAddress) ? "" : macAddress);
		if ((request != null) && (request.isStandardSdk()))
			params.put("flag_chn", "1");
		params.put("ver_app", versionCode);
		params.put("ver_sdk", "3.2.1.1");
		// With a request present the value is sent in string form, so a numeric field becomes its
		// decimal text; without a request it is "".
		params.put("latitude", request == null ? "" : "" + request.latitude);
		params.put("longitude", request == null ? "" : "" + request.longitude);
		params.put("station_info", request == null ? "" : "" + request.station_info);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(metrics);
			// Sent as width*height in pixels, for example "1080*1920".
			params.put("screen", metrics.widthPixels + "*" + metrics.heightPixels);
		}
		params.put("net_work", DeviceInfo.getInstance(appContext).getOperatorName());
		params.put("net_type", "" + DeviceInfo.getInstance(appContext).getNetworkType());
		params.put("manufacturer", android.os.Build.MANUFACTURER);
		params.put("os_model", android.os.Build.MODEL);
		params.put("os_sdk", android.os.Build.VERSION.SDK);
		params.put("os_release", android.os.Build.VERSION.RELEASE);

		String uid = "";
		if ((request != null) && (!TextUtils.isEmpty(request.user_id)))
			try {
				// uid is the lower-case hex MD5 of platform + user_id, or of oid_partner + user_id
				// when platform is empty.
				if (!TextUtils.isEmpty(request.platform))
					uid = new Md5Digest().digestHexLower((request.platform + request.user_id).getBytes("UTF-8"));
				else
					uid = new Md5Digest().digestHexLower((request.oid_partner + request.user_id).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		if (TextUtils.isEmpty(uid))
			uid = DeviceInfo.getInstance(appContext).getUniqueId().replaceAll("-", "");
		if ((request != null) && (request.isStandardSdk())) {
			params.put("pay_chnl", request.pay_chnl);
			params.put("flag_pay_product", request.pay_product);
			// The channel, the product flag and machine_id are sent only for the standard SDK.
			params.put("machine_id", uid);
		}
		params.put("app_id", context.getPackageName());
		params.put("app_name", DeviceInfo.getInstance(appContext).getAppName(context));
		return new JSONObject(params);
	}

	private static JSONObject sendPlainRequest(Context context, JSONObject requestJson, PayRequest request) {
		if (requestJson != null) {
			String transcode = requestJson.optString("transcode", "");
			String url;
			// request is read here, so it must not be null on this path.
			if (!request.isTestMode)
				url = UrlConfig.plainUrl;
			else
				url = UrlConfig.testPlainUrl;
			JSONObject signedReq = SignUtils.signSha256(requestJson, request.isTestMode);
			Logger.log("HttpRequest", "请求URL [" + url + "]");
			String response = HttpHelper.postJson(url, signedReq);
			Logger.log("HttpRequest", "完成交易[" + transcode + "]返回报文:" + response);
			// A null response becomes a SYSTEM_ERROR object, and unparsable text becomes a
			// RET_DATA_FORMATE_ERROR object; null is returned only when requestJson is null.
			if (response == null)
				try {
					return new JSONObject("{'ret_code':'" + ResultCode.SYSTEM_ERROR.code + "','ret_msg':'" + ResultCode.SYSTEM_ERROR.msg + "'}");
				} catch (JSONException e) {
					Logger.logError("HttpRequest", e.getMessage(), e);
				}
			else
				try {
					return new JSONObject(response);
				} catch (JSONException e) {
					Logger.logError("HttpRequest", e.getMessage(), e);
					try {
						return new JSONObject("{'ret_code':'" + ResultCode.RET_DATA_FORMATE_ERROR.code + "','ret_msg':'" + ResultCode.RET_DATA_FORMATE_ERROR.msg + "'}");
					} catch (JSONException fallbackException) {
						Logger.logError("HttpRequest", e.getMessage(), e);
					}
				}
		}
		return null;
	}

	public static JSONObject sendPayRequest(Context context, JSONObject beforeReq, PayRequest request, PayTransaction order) {
		if (beforeReq == null)
			return null;
		if (order == null)
			return sendPlainRequest(context, beforeReq, request);

		// The caller's transcode is read before it is overwritten, so the completion log shows the
		// original value.
		String givenTranscode = beforeReq.optString("transcode", "");
		try {
			beforeReq.put("transcode", order.transcode);
		} catch (JSONException e) {
		}
		String url = resolveGatewayUrl(request, order);
		assert (url != null);
		url += order.urlPath;
		if ((request != null) && (request.isStandardSdk())) {
			// The MD5 signing key depends only on test mode.
			String key = !request.isTestMode ? "YOUR_SIGN_KEY" : "YOUR_TEST_SIGN_KEY";
			beforeReq = SignUtils.signMd5(beforeReq, key);
		}

		// extra is null, so this first attempt uses the stored key, or the built-in default when
		// none is stored.
		Map params = buildEncryptedParams(context, beforeReq, null);

		JSONObject encryptedReq;
		// This block only builds a log line and does not change what is sent.
		if ((order != null) && (beforeReq != null) && (params != null)) {
			encryptedReq = new JSONObject(params);
			if (encryptedReq != null) {
				String logInfo = "发起交易[" + order.transcode + "]请求报文:" + beforeReq.toString() + " 加密后请求报文: " + encryptedReq.toString();
				Logger.log("HttpRequest", logInfo);
			}
		}
		Logger.log("HttpRequest", "请求URL [" + url + "]");
		String responseStr = postForm(url, params);
		Logger.log("HttpRequest", "完成交易[" + givenTranscode + "]返回报文:" + responseStr);
		JSONObject responseJson = parseJson(responseStr);

		if (responseJson != null) {
			String ret_code = responseJson.optString("ret_code");
			JSONObject nextReq = null;
			// The server rejected the public key in use: store the key it sent and send the request again
			if (isKeyInvalid(ret_code)) {
				if ((request != null) && (request.isStandardSdk()))
					try {
						// For the standard SDK the new key data arrives as a JSON string inside
						// ret_msg; for other SDKs it sits at the top level of the reply.
						nextReq = new JSONObject(responseJson.optString("ret_msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				else
					nextReq = responseJson;
				String newPubKey = nextReq.optString("pub_key");
				String existVerPubKey = nextReq.optString("ver_pub_key");
				if (existVerPubKey != null)
					try {
						Logger.log("HttpRequest", "重新发起交易[" + order.transcode + "]" + existVerPubKey);
						JSONObject pubKeyInfo = new JSONObject();
						pubKeyInfo.put("pub_key", newPubKey);
						pubKeyInfo.put("ver_pub_key", existVerPubKey);
						// The new key is saved so later requests use it. The retry reads its keys
						// from nextReq directly.
						savePubKeys(context, pubKeyInfo);
						params = buildEncryptedParams(context, beforeReq, nextReq);
						// The retry is made once; its reply is returned whatever its ret_code.
						responseStr = postForm(url, params);
						responseJson = parseJson(responseStr);
						ret_code = responseJson == null ? "" : responseJson.optString("ret_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}

		return responseJson;
	}

	/**
	 * Returns null for null input, and a RET_DATA_FORMATE_ERROR object for text that is not JSON.
	 */
	public static JSONObject parseJson(String response) {
		if (response != null)
			try {
				return new JSONObject(response);
			} catch (JSONException e) {
				Logger.logError("HttpRequest", e.getMessage(), e);
				try {
					return new JSONObject("{'ret_code':'" + ResultCode.RET_DATA_FORMATE_ERROR.code + "','ret_msg':'" + ResultCode.RET_DATA_FORMATE_ERROR.msg + "'}");
				} catch (JSONException fallbackException) {
					Logger.logError("HttpRequest", e.getMessage(), e);
				}
			}
		return null;
	}

	private static String postForm(String url, Map params) {
		return HttpHelper.postParams(url, params);
	}

	private static void savePubKeys(Context context, JSONObject keyInfo) {
		if ((keyInfo == null) || (context == null))
			return;
		SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("ver_pub_key", keyInfo.optString("ver_pub_key"));
				editor.putString("pub_key", keyInfo.optString("pub_key"));
				// commit writes synchronously, so the saved key is in place before the retry.
				editor.commit();
			}
		}
	}

	private static String getPubKey(Context context, JSONObject keyInfo) {
		String pubKey;
		if (keyInfo == null) {
			SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
			pubKey = null;
			if (preferences != null) {
				pubKey = preferences.getString("pub_key", "");
			}
		} else {
			pubKey = keyInfo.optString("pub_key");
		}
		// A missing or empty stored key falls back to the built-in public key.
		if ((pubKey == null) || (pubKey.length() <= 0))
			pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4B4/Ux+0er5euGtRvcDo5mnCXy/7YwamF0dXODr0l0SpMEY7WdUxXhfayJt1pLY/qQbTZm+Lhh7SI72rm6YbEvXx8sCYzFs7Sf+rCvow9hgCPTdW2sSisi2ummW/cpVBAxCGx/St21GkMnEf87A5OUTFnX4w5wRWRio7XMh/pKpLbBCe7fFMl0MZjYD611rnYlbUPQ/cNQHRUYJrG/OjPlyb4WNT0NgZtE80o+vMKut3eEwoY0gk/qkNGRT4kNBCVEhn/XbIQ38g7ew7FHPawT320oOT9AvpiycgIUEQ+eFZ+RMPIZE8l0wiMYcmhgALDUdByuOrBh42tQTKA416EwIDAQAB";
		return pubKey;
	}

	public static JSONObject buildPayRequestJson(Context context, PayRequest request) {
		JSONObject deviceInfo = buildDeviceInfo(context, request);
		JSONObject payReq = new JSONObject();
		try {
			payReq.put("basicSettingDomain", deviceInfo);
			payReq.put("flag_chnl", "0");
			payReq.put("api_version", "1.0");
			// The timestamp has 14 digits, from year to second, in the device's default time zone.
			payReq.put("time_stamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payReq;
	}

	private static boolean isKeyInvalid(String retCode) {
		boolean invalid = false;
		// A null code counts as valid; either of the two key-invalid codes returns true.
		if (retCode != null)
			invalid = (ResultCode.TOKENPAY_KEY_INVALIDE.code.equals(retCode)) || (ResultCode.KEY_INVALIDE.code.equals(retCode));
		return invalid;
	}

	private static String getVerPubKey(Context context, JSONObject keyInfo) {
		String verPubKey;
		if (keyInfo == null) {
			SharedPreferences preferences = context.getSharedPreferences("store", Context.MODE_PRIVATE);
			verPubKey = null;
			if (preferences != null) {
				verPubKey = preferences.getString("ver_pub_key", "");
			}
		} else {
			verPubKey = keyInfo.optString("ver_pub_key");
		}
		if ((verPubKey == null) || (verPubKey.length() <= 0))
			verPubKey = "0.0.0";
		return verPubKey;
	}
}
