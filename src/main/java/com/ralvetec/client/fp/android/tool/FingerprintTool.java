package com.ralvetec.client.fp.android.tool;

import android.util.Base64;

import com.ralvetec.client.fp.android.entity.BSRequest;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FingerprintTool {
  // "Serial : <hex>" in the URL-encoded, lower-cased /proc/cpuinfo text
  private static final Pattern SERIAL = Pattern.compile("serial(?:%09|\\+)*%3a\\+([0-9a-f]+)");

  /**
   * Returns the CPU serial number from the encoded cpuinfo text, or "" when it has none.
   */
  public static String getCpuNumber(String cpuinfo) {
    if (cpuinfo == null) {
      return "";
    }
    Matcher m = SERIAL.matcher(cpuinfo);
    // Only the first match counts, and it is lower-case hex digits only.
    return m.find() ? m.group(1) : "";
  }

  /**
   * The features as a JSON object (keys sorted), Base64 encoded without line breaks.
   */
  public static String toPackageString(Map<String, String> features) {
    // TreeMap sorts the keys, so equal features always give the same string and the same
    // signature.
    String json = new JSONObject(new TreeMap<String, String>(features)).toString();
    // With NO_WRAP the string has no line breaks, so it can go into the signed text as one token.
    return Base64.encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  /**
   * Lower-case hex HMAC-SHA256, keyed with the partner's sign key, of
   * "partnerCode&packageStr&platform".
   */
  public static String sign(String key, BSRequest request) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
      // Fields are joined with '&' in this order, and the server's check must build the same text.
      String text = request.getPartnerCode() + "&" + request.getPackageStr() + "&" + request.getPlatform();
      StringBuilder sb = new StringBuilder();
      for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
        // Each byte becomes two hex digits, so the 32-byte MAC gives 64 characters.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      BSLog.error("Sign Failed");
      // Any failure gives "", including a null key.
      return "";
    }
  }
}
