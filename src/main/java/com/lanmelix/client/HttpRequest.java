/*
 * Wraps HttpURLConnection to send one request per call and read the whole response. postJson
 * switches the instance to POST and goes through requestJson, sendString and readString into
 * sendRequest. sendRequest opens the connection, with TLS setup for https URLs, writes any form
 * parameters and then the streamed body, requires status 200, copies the response and always
 * closes. The connection lives in a field, so an instance runs one request at a time;
 * openConnection throws while one is open.
 */
package com.lanmelix.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    String url;
    Map<String, String> headers = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();
    Map<String, String> queryParams = new HashMap<String, String>();
    /**
     * Only setupSsl reads this, and it keeps the default NONE unless set elsewhere.
     */
    TlsMode securityMode = TlsMode.NONE;
    boolean secure;
    HttpURLConnection connection;
    SSLContext sslContext;
    /**
     * postJson changes this to POST, and later requests on the same instance stay POST.
     */
    String method = "GET";

    public static enum TlsMode {
        NONE, BASIC
    }

    public HttpRequest() {
        super();
    }

    public HttpRequest(String url) {
        super();
        setUrl(url);
    }

    public TlsMode getSecurityMode() {
        return securityMode;
    }

    /**
     * A null stream sends no body. The response bytes are decoded as UTF-8.
     */
    public String readString(InputStream is) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        sendRequest(is, byteArrayOutputStream);
        return new String(byteArrayOutputStream.toByteArray(), "utf-8");
    }

    /**
     * Sets a JSON Content-Type unless the caller already set one, so configureConnection skips its
     * form default. The response must parse as a JSON object, or a JSONException is thrown.
     */
    public JSONObject requestJson(JSONObject jsonObject) throws IOException, JSONException {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        if (!headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json; charset=UTF-8");
        }

        if (jsonObject != null) {
            return new JSONObject(sendString(jsonObject.toString()));
        }

        return new JSONObject(readString(null));
    }

    public void sendRequest(InputStream is, OutputStream os) throws IOException {
        try {
            openConnection();

            // Writes nothing unless the method is POST and formParams is non-empty; this happens
            // before the raw body is written.
            writeFormBody();

            if (is != null) {
                // Write the body...
                byte[] bytes = new byte[10240];
                int read = 0;
                // Copies in 10240-byte chunks until read returns 0 or -1.
                while ((read = is.read(bytes)) > 0) {
                    connection.getOutputStream().write(bytes, 0, read);
                }
            }
            // Get the response
            int code = connection.getResponseCode();
            // Any other status, including 201 or 204, throws.
            if (code != HttpURLConnection.HTTP_OK) {
                // A status of 400 or above with an error stream gives an exception holding the
                // error body decoded as UTF-8; every other case gives "error response[code]".
                if (code >= 400 && connection.getErrorStream() != null) {
                    InputStream err = connection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int it;
                    while ((it = err.read()) != -1) {
                        baos.write(it);
                    }
                    String message = new String(baos.toByteArray(), "UTF-8");
                    throw new IOException(message);
                } else {
                    throw new IOException("error response[" + code + "]");
                }
            }

            InputStream in = connection.getInputStream();
            int it;
            while ((it = in.read()) != -1) {
                os.write(it);
            }
        } finally {
            // Runs even when an exception is thrown and resets connection to null, so the same
            // instance can open again.
            closeConnection();
        }
    }

    public void setUrl(String url) {
        this.url = url;
        secure = url.toLowerCase().startsWith("https:");
    }

    public String sendString(String string) throws IOException {
        return readString(new ByteArrayInputStream(string.getBytes("utf-8")));
    }

    public JSONObject postJson(JSONObject jsonObject) throws IOException, JSONException {
        this.method = "POST";
        return requestJson(jsonObject);
    }

    protected void setupSsl() throws IOException {
        // Set up a TLS context with the platform's default trust managers.
        try {
            // Called only for https URLs, where the opened connection is an HttpsURLConnection.
            // Checked TLS exceptions are wrapped in IOException so callers handle a single
            // exception type.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);

            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());

            if (getSecurityMode().equals(TlsMode.BASIC)) {

            }
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        } catch (final KeyManagementException e) {
            throw new IOException(e);
        }
    }

    /**
     * Configure the connection with default values
     * 
     * @throws java.net.ProtocolException
     */
    protected void configureConnection() throws ProtocolException {
        // Falls back to form-urlencoded only when no Content-Type header is set. The headers are
        // added afterwards with addRequestProperty.
        this.connection.setRequestMethod(method.toUpperCase());
        if (headers == null || !headers.containsKey("Content-Type")) {
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }

        if (headers != null) {
            for (String key : headers.keySet()) {
                this.connection.addRequestProperty(key, headers.get(key));
            }
        }

        this.connection.setUseCaches(false);
        this.connection.setDoInput(true);
        // Output is enabled for every method, including GET.
        this.connection.setDoOutput(true);
    }

    protected void writeFormBody() throws IOException {

        // The method check ignores case, so "post" and "POST" both write a form body.
        if (!method.equalsIgnoreCase("post")) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (Iterator<String> it = formParams.keySet().iterator(); it.hasNext();) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object k = it.next();
            // Keys and values are appended unchanged and joined with "&", for example "a=1&b=2",
            // in HashMap iteration order.
            sb.append(k + "=" + formParams.get(k));
        }
        if (sb.length() > 0) {
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            connection.getOutputStream().write(sb.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
        }
    }

    /**
     * Open the connection to the URI ready for use by setting up SSL etc.
     * 
     * @throws java.io.IOException
     */
    public void openConnection() throws IOException {

        // Throws while a connection is still held; sendRequest releases it in its finally block.
        if (isConnected()) {
            throw new IOException("连接已经打开");
        }
        connection = (HttpURLConnection) (new URL(url)).openConnection();

        if (secure) {
            setupSsl();
        }

        configureConnection();
    }

    public void closeConnection() {
        if (connection != null) {
            try {
                connection.disconnect();
            } finally {
                connection = null;
            }
        }
    }

    public boolean isConnected() {
        return connection != null;
    }
}
