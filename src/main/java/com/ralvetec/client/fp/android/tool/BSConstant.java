package com.ralvetec.client.fp.android.tool;

/**
 * Configuration loaded from the manifest (BS_KEY, BS_SIGNATURE, BS_URL) or the policy.
 */
public class BSConstant {
  /**
   * These fields are static and mutable, and stay null until something assigns them.
   */
  public static String partnerCode;
  public static String signKey;
  public static String url;
}
