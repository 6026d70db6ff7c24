package com.lorritor.util;

import android.content.Context;

import com.lorritor.api.AuthBuilder;
import com.lorritor.net.RequestData;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every request carries, and the request of a service: its body with the common
 * fields, the service type and the salt and IV the service encrypts its answer with (under the
 * auth key), and the service's address.
 */
public enum CommonParams {
    /**
     * A single enum constant, so one shared instance and one SecureRandom serve every request.
     */
    INSTANCE;

    private final SecureRandom random = new SecureRandom();

    /**
     * body must be the text of a JSON object, else JSONException. Common fields overwrite keys of
     * the same name in body. service_type, salt and iv are written last, so they win over both.
     */
    public RequestData buildRequest(Context context, String body, String serviceType, String action) throws JSONException {
        JSONObject json = new JSONObject(body);
        Map<String, String> common = new HashMap<>();
        addCommonParams(common, context);
        for (Map.Entry<String, String> entry : common.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        RequestData reqData = new RequestData();
        reqData.decryptKey = AuthBuilder.AUTH_KEY;
        // 8 random bytes give a 16-character hex salt; 16 bytes give a 32-character IV.
        reqData.decryptSalt = randomHex(8);
        reqData.decryptIv = randomHex(16);
        json.put("service_type", serviceType);
        json.put("salt", reqData.decryptSalt);
        json.put("iv", reqData.decryptIv);
        reqData.body = json.toString();
        reqData.url = UrlConfig.getUrl(action);
        return reqData;
    }

    public void addCommonParams(Map<String, String> map, Context context) {
        // 14 digits, year down to second, in the device's default time zone.
        map.put("time_stamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        map.put("pkg_name", context.getPackageName());
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // %02x prints a byte as unsigned, so each byte gives exactly two characters: -1
            // becomes "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
