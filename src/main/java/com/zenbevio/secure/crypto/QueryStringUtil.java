package com.zenbevio.secure.crypto;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/** Query strings of the bank pages and apps: read an answer, build a request. */
public class QueryStringUtil {

	/** "a=1&b=2" (values URL-encoded) as a JSON object; an empty object for null. */
	public static JSONObject decodeResponse(String response) {
		JSONObject json = new JSONObject();
		if (response == null) {
			return json;
		}
		for (String pair : response.split("&")) {
			int eq = pair.indexOf('=');
			// A pair with no '=' or an empty key is skipped. "a=b=c" gives a = "b=c".
			if (eq <= 0) {
				continue;
			}
			try {
				// Only values are decoded, not keys. A repeated key keeps its last value.
				json.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				Logger.error("QueryStringUtil", e.getMessage(), e);
			}
		}
		return json;
	}

	/**
	 * url + "?" + the params as a query string (just the query for an empty url); values are
	 * URL-encoded in charset, or left as they are when charset is null.
	 */
	public static String buildRequestUrl(String url, JSONObject params, String charset) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			Iterator<String> keys = params.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A non-string value is written as its text form, and a missing one as "".
				String value = params.optString(key, "");
				if (charset != null) {
					try {
						// If encoding fails, the value goes out unencoded.
						value = URLEncoder.encode(value, charset);
					} catch (Exception e) {
						Logger.error("QueryStringUtil", e.getMessage(), e);
					}
				}
				if (query.length() > 0) {
					query.append('&');
				}
				// Keys are never encoded.
				query.append(key).append('=').append(value);
			}
		}
		if (url == null || url.length() == 0) {
			return query.toString();
		}
		if (query.length() == 0) {
			return url;
		}
		// A url that already has a query gets the params after '&'.
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}
}
