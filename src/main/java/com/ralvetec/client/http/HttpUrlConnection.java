/*
 * getConfig opens a connection, sets 15-second timeouts and the caller's headers, and returns the
 * UTF-8 body of a 200 answer. Any other status and every failure give null instead of an
 * exception.
 */
package com.ralvetec.client.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP GET for the config service. The service's address is the setting
 * "ralvetec.config.url" (default: the address the callers name).
 */
public class HttpUrlConnection {
    private static final String CONFIG_SERVICE = "https://api.config-service.example";
    private static final HttpUrlConnection instance = new HttpUrlConnection();

    public static HttpUrlConnection getInstance() {
        return instance;
    }

    /**
     * GETs url with the given headers; returns the body on HTTP 200, otherwise null.
     */
    public static String getConfig(String url, HashMap<String, String> headers) {
        // Only addresses that begin with the default prefix are rewritten; the rest of the path is
        // kept and appended to the setting's value.
        if (url.startsWith(CONFIG_SERVICE)) {
            url = System.getProperty("ralvetec.config.url", CONFIG_SERVICE) + url.substring(CONFIG_SERVICE.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A null headers map throws inside the try and so also ends in null.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any status other than 200, including other 2xx codes, gives null with no body read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected on every path, including the early return on a
            // non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
