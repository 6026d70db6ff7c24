/*
 * Keeps one process-wide device identity for the app. init loads the stored deviceid, accesskey
 * and uuid from the "FINGERPRINT" preferences, creating and storing a random uuid the first time,
 * then applies the caller's options. It then starts a background thread that collects device
 * features and posts them through postData. On a successful result, postData passes the returned
 * id and key to saveCredentials, which updates the statics and the preferences, and only then sets
 * ready. Until ready is true, the getters return empty strings; failures show up through
 * getErrorCode and getErrorMessage.
 */
package com.lanmelix.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指纹客户端SDK
 */
public class Fingerprint {

    private static boolean debugMode = false;
    /**
     * Default base URL, used unless the "urlprefix" option replaces it; init builds serverUrl from
     * it.
     */
    private static String baseUrl = "https://collector.example/front/4.0";
    private static String appKey = null;
    private static String signatureKey = null;
    private static String errorCode = null;
    private static String errorMessage = null;
    private static String serverUrl = null;
    static int timeout = 5 * 1000; // 5秒
    static DeviceFeatureCollector collector; // 环境变量收集

    /**
     * Holds the most recently started worker thread; a new one is created only when idle is true.
     */
    static Thread initThread = null;

    private static String deviceId = null;
    private static String accessKey = null;
    private static String uuid = null;
    /**
     * Reset to false at the start of each init and set to true only after a successful response
     * has been stored.
     */
    private static boolean requestSucceeded;

    /**
     * True only after postData has stored credentials from a successful response. init resets it,
     * and a failed request leaves it false, so the getters return "" even though stored values
     * were loaded.
     */
    static AtomicBoolean ready = new AtomicBoolean(false);

    // 如果{init}请求结束现在为true
    static AtomicBoolean idle = new AtomicBoolean(true);

    // 4.1 版本的地址需要追加请求数据的签名
    private static String signRequestUrl(String url, JSONObject reqData) throws NoSuchAlgorithmException {
        // Matches "4.1" anywhere in the URL. For example, ".../4.1/collect/platform/android"
        // becomes ".../4.1/collect/platform/android/signature/" followed by the uppercase hex MD5
        // of the body JSON, a "|" and the key.
        if (url.contains("4.1")) {
            if (signatureKey == null) {
                throw new NoSuchAlgorithmException("signatureKey connot be null in 4.1 version");
            }
            String signature = Md5Util.md5(reqData.toString() + "|" + signatureKey);
            return url + "/signature/" + signature;
        }
        return url;
    }

    // internal api
    public static synchronized void init(final Context context, final HashMap<String, String> param) {
        requestSucceeded = false;
        SharedPreferences preferences = context.getSharedPreferences("FINGERPRINT", Context.MODE_PRIVATE);
        deviceId = preferences.getString("deviceid", "");
        accessKey = preferences.getString("accesskey", "");
        uuid = preferences.getString("uuid", "");
        // Once stored, the uuid stays the same across launches and is part of every request
        // signature; commit writes it synchronously.
        if (uuid == null || uuid.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            uuid = UUID.randomUUID().toString();
            editor.putString("uuid", uuid);
            editor.commit();
        }
        // Created before the thread starts; the thread collects through it and saveCredentials
        // later reads its context.
        collector = new DeviceFeatureCollector(context);

        // An option is applied only when present, so an earlier value in these statics carries
        // over to later init calls. Boolean.valueOf yields true only for "true", in any letter
        // case.
        if (param.containsKey("isdebug")) {
            debugMode = Boolean.valueOf(param.get("isdebug"));
        }
        if (param.containsKey("urlprefix")) {
            baseUrl = param.get("urlprefix");
        }
        if (param.containsKey("signatureKey")) {
            signatureKey = param.get("signatureKey");
        }
        // Always overwritten, so it becomes null when "appkey" is missing.
        appKey = param.get("appkey");

        serverUrl = baseUrl + "/collect/platform/android";

        // The check and set happen inside the synchronized method, and the worker sets idle back
        // to true on both paths, so only one request runs at a time.
        if (idle.get()) {
            idle.set(false);
            Logger.info(" 开始 请求中 ...");
            ready.set(false);
            initThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject features = collector.collectFeatures();
                        postData(features);
                        idle.set(true);
                    } catch (final Throwable e) {
                        Logger.error(e.toString());
                        e.printStackTrace();
                        // Any throwable becomes code "9999" with the exception's message. This
                        // includes a JSONException from a result that lacks "errorcode" or
                        // "message".
                        errorCode = "9999";
                        errorMessage = e.getMessage();
                        idle.set(true);
                    }
                }
            });
            initThread.start();
        } else {
            Logger.info("请勿重复调用，请求中...");
        }
    }

    /**
     * Null values are treated as "". When both values equal the current ones, nothing is written.
     * A null context skips persistence, but the in-memory values are already updated.
     */
    private static synchronized void saveCredentials(String newDeviceId, String newAccessKey) {
        if (newDeviceId == null) {
            newDeviceId = "";
        }
        if (newAccessKey == null) {
            newAccessKey = "";
        }
        if (newDeviceId.equals(deviceId) && newAccessKey.equals(accessKey)) {
            return;
        } else {
            deviceId = newDeviceId;
            accessKey = newAccessKey;
        }
        Context context = collector.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("FINGERPRINT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceid", deviceId);
        editor.putString("accesskey", accessKey);
        editor.commit();
        return;
    }

    /**
     * 
     * @return 当sdk初始化未完成时返回空字符串
     */
    public static String getDeviceId() {
        // Returns "" while ready is false, rather than the value loaded from preferences.
        if (!ready.get()) {
            Logger.warn("正在初始化,请稍候再调用...");
            return "";
        }
        return deviceId;
    }

    /**
     * 
     * @return 当sdk初始化未完成时返回空字符串
     */
    public static String getAccessKey() {
        if (!ready.get()) {
            Logger.warn("正在初始化,请稍候再调用...");
            return "";
        }
        return accessKey;
    }

    /**
     * The signed text joins appKey, uuid, the feature JSON and "4.0" with "&", then appends
     * "&deviceid" and "&accesskey" only when they are non-empty. For example, appkey "k", uuid
     * "u", data "{}" and no stored id gives "k&u&{}&4.0". Its MD5 over UTF-8 bytes goes into
     * "signature".
     */
    private static JSONObject postData(JSONObject features) throws IOException, NoSuchAlgorithmException,
            KeyManagementException, JSONException {

        JSONObject deviceData = new JSONObject();
        deviceData.put("appkey", appKey);
        deviceData.put("sdkversion", "4.0");
        String dataString = features.toString();
        String signatureText = appKey + "&" + uuid + "&" + dataString + "&4.0";
        if (deviceId != null && !deviceId.isEmpty()) {
            deviceData.put("deviceid", deviceId);
            signatureText += ("&" + deviceId);
        }
        if (accessKey != null && !accessKey.isEmpty()) {
            deviceData.put("accesskey", accessKey);
            signatureText += ("&" + accessKey);
        }
        deviceData.put("uuid", uuid);

        String signature = Md5Util.md5(signatureText.getBytes("utf-8"));
        deviceData.put("data", dataString);
        deviceData.put("signature", signature);
        // Runs after "signature" is added, so a 4.1 URL signature covers the full body.
        serverUrl = signRequestUrl(serverUrl, deviceData);
        HttpRequest http = new HttpRequest(serverUrl);
        JSONObject responseJson = http.postJson(deviceData);

        if (responseJson != null) {
            // 不记录 data 部分，其中包含 accesskey
            Logger.info("callServer: " + responseJson.opt("result"));
            // A response without "result" changes neither the error fields nor ready.
            if (responseJson.has("result")) {
                JSONObject resultObject = responseJson.getJSONObject("result");
                if (!resultObject.has("success") || !resultObject.getBoolean("success")) {
                    // 失败了
                    errorCode = resultObject.getString("errorcode");
                    errorMessage = resultObject.getString("message");
                } else {
                    // Credentials are stored before ready is set, so a getter that sees ready
                    // returns the new values.
                    saveCredentials(responseJson.getJSONObject("data").getString("deviceid"), responseJson.getJSONObject(
                            "data").getString("accesskey"));
                    ready.set(true);
                    requestSucceeded = true;
                }
            }
        }
        return responseJson;
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

}
