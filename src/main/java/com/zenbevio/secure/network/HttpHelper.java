/*
 * Sends one POST per call and returns the body as UTF-8 text. postJson and postParams only build
 * the body and content type. post resolves the address through UrlConfig.resolve, writes the body
 * and reads the answer only on HTTP 200; it returns null on any exception or any other status.
 */
package com.zenbevio.secure.network;

import com.zenbevio.secure.crypto.Logger;
import com.zenbevio.secure.crypto.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Posts to the gateway; returns the answer's body, or null when nothing came back. */
public class HttpHelper {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout, so a stalled connect
	 * and each stalled read can each take up to 30 s.
	 */
	private static final int TIMEOUT = 30000;

	public static String postJson(String url, JSONObject body) {
		return post(url, "application/json; charset=utf-8", body == null ? "" : body.toString());
	}

	public static String postParams(String url, Map params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					// Adds '&' only between pairs, in the map's iteration order; e.g. {a=1, b=x y}
					// becomes a=1&b=x+y, and a null key or value is sent as the text null.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "utf-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
				}
			} catch (Exception e) {
				Logger.logError("HttpHelper", e.getMessage(), e);
				return null;
			}
		}
		return post(url, "application/x-www-form-urlencoded; charset=utf-8", sb.toString());
	}

	private static String post(String url, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UrlConfig.resolve(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null without reading the body, including other 2xx
			// codes; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// read gives -1 at end of stream, which ends the loop; the whole body is buffered
			// before it is decoded.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Logger.logError("HttpHelper", e.getMessage(), e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
