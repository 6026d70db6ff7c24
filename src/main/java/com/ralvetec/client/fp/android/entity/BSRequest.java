/*
 * Carries the five string fields of a fingerprint request, which FingerPrintManager fills through
 * the setters. toJson turns them into a JSONObject keyed by the field names. The signature is set
 * last, after the other fields have been filled.
 */
package com.ralvetec.client.fp.android.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BSRequest {
  private String partnerCode;
  private String packageStr;
  private String nonceStr;
  private String signature;
  private String platform;

  /**
   * Reads the fields directly, so a field that was never set goes into the map as null.
   */
  public static JSONObject toJson(BSRequest request) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("partnerCode", request.partnerCode);
    map.put("packageStr", request.packageStr);
    map.put("nonceStr", request.nonceStr);
    map.put("platform", request.platform);
    map.put("signature", request.signature);

    return new JSONObject(map);
  }

  public final String getPackageStr() {
    return packageStr;
  }

  public final void setNonceStr(String nonceStr) {
    this.nonceStr = nonceStr;
  }

  public final String getPartnerCode() {
    return partnerCode;
  }

  public final void setPackageStr(String packageStr) {
    this.packageStr = packageStr;
  }

  public final String getPlatform() {
    return platform;
  }

  public final void setPartnerCode(String partnerCode) {
    this.partnerCode = partnerCode;
  }

  public final void setSignature(String signature) {
    this.signature = signature;
  }

  public final void setPlatform(String platform) {
    this.platform = platform;
  }
}
