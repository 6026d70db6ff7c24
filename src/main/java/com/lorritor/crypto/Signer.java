/*
 * Parses the request body as a JSON object and builds the text to sign from its top-level fields
 * in sorted key order. It returns the body's JSON text with the hex signature added as sign.
 */
package com.lorritor.crypto;

import com.lorritor.net.RequestData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Signs a request: "sign" is the HMAC-SHA256 (hex) under the auth key of the body's fields as
 * key=value, sorted by key and joined with '&'.
 */
public class Signer {

    public static String sign(RequestData reqData) throws Exception {
        JSONObject json = new JSONObject(reqData.body);
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Keys sort in String order, so upper case comes before lower: {"b":2,"a":"x"} signs
        // "a=x&b=2".
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(json.get(key));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(reqData.decryptKey.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder sign = new StringBuilder();
        for (byte b : mac.doFinal(content.toString().getBytes("UTF-8"))) {
            // %02x gives two lower-case hex digits per byte, 64 digits for the 32-byte MAC.
            sign.append(String.format("%02x", b));
        }
        json.put("sign", sign.toString());
        return json.toString();
    }
}
