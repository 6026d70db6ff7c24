/*
 * Sends one fingerprint request per send call on a new "bs-fingerprint" thread, using the context,
 * callback and feature map set beforehand on the shared instance and the address in
 * BSConstant.url. post writes the request as JSON, reads the answer and, on success, saves the
 * record through FingerprintStoreManager and fills the FingerPrintData singleton before the
 * callback runs. Server refusals come back from post as an exception value, while network, parse
 * and missing-field failures are thrown and turned into a "Network Error" in send.
 */
package com.ralvetec.client.fp.android.network;

import android.content.Context;

import com.ralvetec.client.fp.android.controller.FingerPrintData;
import com.ralvetec.client.fp.android.entity.BSRequest;
import com.ralvetec.client.fp.android.entity.FingerprintException;
import com.ralvetec.client.fp.android.fingerprint.FingerCallBack;
import com.ralvetec.client.fp.android.store.FingerprintStoreManager;
import com.ralvetec.client.fp.android.tool.BSConstant;
import com.ralvetec.client.fp.android.tool.BSLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a signed request to BSConstant.url on a worker thread. The server answers
 * {"success":true,"deviceId":...,"traceId":...,"ttl":millis} or {"success":false,"code":...,
 * "message":...}. A device id is stored with its time and ttl, then handed to the callback.
 */
public class FingerprintTask {
  private Context context;
  private FingerCallBack callBack;
  private Map<String, String> sourceMap;

  public static FingerprintTask getInstance() {
    return SingletonHolder.instance;
  }

  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }

  public void setCallBack(FingerCallBack callBack) {
    this.callBack = callBack;
  }

  public void setSourceMap(Map<String, String> sourceMap) {
    this.sourceMap = sourceMap;
  }

  public void send(final BSRequest request) {
    // The fields and BSConstant.url are copied at call time, so setters called while a request
    // runs only affect later requests.
    final Context context = this.context;
    final FingerCallBack callBack = this.callBack;
    final Map<String, String> sourceMap = this.sourceMap;
    final String url = BSConstant.url;
    new Thread(new Runnable() {
      @Override
      public void run() {
        FingerprintException error;
        try {
          error = post(context, sourceMap, url, request);
        } catch (Exception e) {
          BSLog.error("Fingerprint Request Failed " + e);
          error = new FingerprintException("Network Error", e.toString());
        }
        // With no callback the answer is still stored by post; only the notification is skipped.
        if (callBack == null) {
          return;
        }
        if (error == null) {
          // The callback gets the shared FingerPrintData that post just filled, not a copy.
          callBack.onSuccess(FingerPrintData.getInstance());
        } else {
          callBack.onFailed(error);
        }
      }
    }, "bs-fingerprint").start();
  }

  /** Returns null once the answer is stored, else the server's error. */
  private static FingerprintException post(Context context, Map<String, String> sourceMap, String url,
      BSRequest request) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = connection.getOutputStream();
      out.write(BSRequest.toJson(request).toString().getBytes("UTF-8"));
      out.close();
      int code = connection.getResponseCode();
      // HTTP 400 and above is read from the error stream, which can be null; the loop below then
      // reads nothing and the empty text fails to parse, ending as a Network Error.
      InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; in != null && (n = in.read(buffer)) != -1; ) {
        body.write(buffer, 0, n);
      }
      JSONObject json = new JSONObject(body.toString("UTF-8"));
      if (code != HttpURLConnection.HTTP_OK || !json.optBoolean("success")) {
        // Without a "code" field the HTTP status stands in, so a bare 503 answer gives the message
        // "503: ".
        return new FingerprintException(json.optString("code", "" + code), json.optString("message"));
      }
      String dfp = json.getString("deviceId");
      String traceId = json.optString("traceId");
      // getString and getLong throw when the field is missing, which send reports as a Network
      // Error, and nothing is saved.
      FingerprintStoreManager.saveFingerprint(context, dfp, System.currentTimeMillis(), traceId, json.getLong("ttl"));
      FingerPrintData.getInstance().setFingerPrint(dfp);
      FingerPrintData.getInstance().setTraceId(traceId);
      // The features are saved and published only when a source map was set.
      if (sourceMap != null) {
        FingerprintStoreManager.saveSourceJson(context, new JSONObject(sourceMap).toString());
        FingerPrintData.getInstance().setSourceMap(sourceMap);
      }
      return null;
    } finally {
      connection.disconnect();
    }
  }

  private static class SingletonHolder {
    public static final FingerprintTask instance = new FingerprintTask();
  }
}
