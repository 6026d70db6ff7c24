/*
 * Every call ends in request, which rewrites the address with resolve, sends the shared cookies,
 * writes any body and stores the answer's cookies. It then reads a 200 answer as UTF-8 text. The
 * caller's thread blocks until then, and the callback gets either success with that text or err
 * with an exception whose message is never null.
 */
package com.lantarel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具: synchronous requests that call back on the calling thread, with one session cookie
 * kept between calls. The app's fixed address https://203.0.113.10:9001 is read from the setting
 * (system property) lantarel.server.
 */
public class NetUtil {
    private static final String SERVER = "https://203.0.113.10:9001";
    private static final int TIMEOUT = 15000;
    /**
     * One cookie store serves all calls; once clearCookie empties it, later requests go out
     * without the session.
     */
    private static final CookieManager cookies = new CookieManager();

    public interface NetCallBack {
        void err(Exception e);

        void success(String s);
    }

    public static void getRequest(String url, Map<String, String> params, NetCallBack callBack) {
        String query = encode(params);
        // Joins with '&' when the URL already has a query: "a?x=1" with y=2 gives "a?x=1&y=2". No
        // parameters leave the URL as it is.
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, "GET",
                null, null, callBack);
    }

    public static void postRequest(String url, Map<String, String> params, NetCallBack callBack) {
        request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8",
                encode(params).getBytes(java.nio.charset.StandardCharsets.UTF_8), callBack);
    }

    public static void uploadImages(String url, Map<String, File> files, NetCallBack callBack) {
        String boundary = "----lantarel" + System.currentTimeMillis();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, File> file : files.entrySet()) {
                // Each map key serves as both field name and file name, and every part is labelled
                // image/jpeg whatever the file holds.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                body.write(Files.readAllBytes(file.getValue().toPath()));
                body.write("\r\n".getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            request(url, "POST", "multipart/form-data; boundary=" + boundary, body.toByteArray(), callBack);
        } catch (IOException e) {
            // A file that cannot be read reaches err before any connection is made.
            callBack.err(failure(e));
        }
    }

    public static void clearCookie() {
        cookies.getCookieStore().removeAll();
    }

    public static boolean netWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    // A null value is sent as an empty value, and keys follow the map's iteration
                    // order.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    static String resolve(String url) {
        // Only URLs starting with the built-in server get that prefix swapped for the
        // lantarel.server property: SERVER + "/login" with the property set to P becomes P +
        // "/login".
        if (url.startsWith(SERVER)) return System.getProperty("lantarel.server", SERVER) + url.substring(SERVER.length());
        return url;
    }

    private static void request(String url, String method, String type, byte[] body, NetCallBack callBack) {
        String result;
        try {
            URL target = new URL(resolve(url));
            URI uri = target.toURI();
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            // The CookieManager is not the process default, so stored cookies reach the connection
            // only through these copied headers.
            for (Map.Entry<String, List<String>> h : cookies.get(uri, Collections.emptyMap()).entrySet()) {
                for (String v : h.getValue()) conn.addRequestProperty(h.getKey(), v);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Cookies are stored before the status check, so a session set by a non-200 answer is
            // still kept.
            cookies.put(uri, conn.getHeaderFields());
            if (code != HttpURLConnection.HTTP_OK) {
                // A non-200 code becomes an IOException that the catch below routes to err, like
                // any network failure.
                throw new IOException("HTTP " + code + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                result = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // success is called outside the try, so an exception thrown by the callback is not
            // reported again as err.
            callBack.err(failure(e));
            return;
        }
        callBack.success(result);
    }

    private static Exception failure(Exception e) {
        // Socket timeouts get the "timeout: " prefix that callers look for. Other exceptions
        // without a message are wrapped with their toString, so getMessage never returns null.
        if (e instanceof SocketTimeoutException) return new IOException("timeout: " + e.getMessage(), e);
        return e.getMessage() == null ? new IOException(e.toString(), e) : e;
    }
}
