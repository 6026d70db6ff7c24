/*
 * Holds the single shared result of a fingerprint lookup: the fingerprint string, its trace id and
 * the collected source map. FingerPrintManager fills these fields and hands the same instance to
 * every caller, so each new result overwrites the last one. Fields not set on a given path keep
 * their older values.
 */
package com.ralvetec.client.fp.android.controller;

import com.proguard.annotation.NotProguard;

import java.util.Map;

@NotProguard
public class FingerPrintData {

  private String fingerPrint = null;
  private String traceId = null;
  private Map<String, String> sourceMap = null;

  public static FingerPrintData getInstance() {
    return SingletonHolder.instance;
  }

  public String getFingerPrint() {
    return fingerPrint;
  }

  public Map<String, String> getSourceMap() {
    return sourceMap;
  }

  public String getTraceId() {
    return traceId;
  }

  public void setFingerPrint(String dfp) {
    this.fingerPrint = dfp;
  }

  public void setSourceMap(Map<String, String> sourceMap) {
    this.sourceMap = sourceMap;
  }

  public void setTraceId(String traceId) {
    this.traceId = traceId;
  }

  /**
   * Holder idiom: the instance is created when getInstance first touches this class.
   */
  private static class SingletonHolder {
    private SingletonHolder() {
    }

    public static final FingerPrintData instance = new FingerPrintData();
  }
}
