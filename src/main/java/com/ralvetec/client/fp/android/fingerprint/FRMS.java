/*
 * Public entry point of the fingerprint SDK. Each lookup first loads the partner code, signing key
 * and server URL from the app manifest into the static BSConstant fields, falling back to the URL
 * of an optional BSPolicy. Only then does it delegate to FingerPrintManager, either in the
 * asynchronous callback form or the synchronous form. The policy is kept in this singleton and set
 * by init, setPolicy or getFingerPrintWithPolicy. Update scheduling is switched off through
 * closeUpdate and stopped through free.
 */
package com.ralvetec.client.fp.android.fingerprint;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralvetec.client.fp.android.configuration.BSPolicy;
import com.ralvetec.client.fp.android.controller.FingerPrintData;
import com.ralvetec.client.fp.android.controller.FingerPrintManager;
import com.ralvetec.client.fp.android.entity.FingerprintException;
import com.ralvetec.client.fp.android.tool.BSConstant;
import com.ralvetec.client.fp.android.tool.BSLog;
import com.ralvetec.client.fp.android.update.FingerprintUpdateManager;
import com.proguard.annotation.NotProguard;

import java.util.Map;

@NotProguard
public class FRMS {

  /**
   * Null until set; getPolicy then returns a new default BSPolicy instead.
   */
  private BSPolicy policy;

  public static FRMS getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Reads BS_KEY, BS_SIGNATURE and BS_URL from manifest meta-data into the shared constants, then
   * checks the URL.
   */
  private boolean loadConfiguration(Context context) {
    // Runs on every lookup, so the manifest values overwrite whatever BSConstant held before. All
    // three keys must be present, and the key and signature must be non-empty. Any exception while
    // reading the package info returns false.
    try {
      try {
        ApplicationInfo appInfo = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if ((appInfo == null) || (appInfo.metaData == null)
            || (!appInfo.metaData.containsKey("BS_KEY"))
            || (!appInfo.metaData.containsKey("BS_SIGNATURE"))
            || (!appInfo.metaData.containsKey("BS_URL"))) {
          BSLog.info("Load From Meta Data Failed C2");
          return false;
        }
        String partnerCode = "" + appInfo.metaData.get("BS_KEY");
        String signKey = "" + appInfo.metaData.get("BS_SIGNATURE");
        String url = "" + appInfo.metaData.get("BS_URL");

        BSConstant.partnerCode = partnerCode;
        BSConstant.signKey = signKey;
        BSConstant.url = url;

        // An empty URL is left to loadUrlFromPolicy, which falls back to the policy URL.
        if ((partnerCode == null) || (partnerCode.equals(""))
            || (signKey == null) || (signKey.equals(""))) {
          BSLog.info("Load From Meta Data Failed C1");
          return false;
        }

        return loadUrlFromPolicy();
      } catch (Exception e) {
        BSLog.info("Load From Meta Data Failed C3");
        return false;
      }
    } catch (Exception e) {
      BSLog.error("Get CustomerID Failed");
    }

    return false;
  }

  /**
   * The policy is consulted only when the manifest URL is empty and a policy was supplied; a
   * non-empty manifest URL always wins.
   */
  private boolean loadUrlFromPolicy() {
    BSLog.info("Start Load from policy");
    if ((BSConstant.url == null || BSConstant.url.equals(""))
        && this.policy != null) {
      BSPolicy policy = getPolicy();
      if (policy.getUrl() != null && !policy.getUrl().equals("")) {
        BSConstant.url = policy.getUrl();
      }
    }

    if (BSConstant.url == null || BSConstant.url.equals("")) {
      BSLog.error("Url is null or empty string");
      return false;
    }

    return true;
  }

  public void closeUpdate() {
    // fetchFingerPrint reads this flag before starting the updater; an updater that is already
    // running is stopped by free instead.
    FingerprintUpdateManager.updateEnabled = false;
  }

  // ** free all resource **
  public void free() {
    FingerPrintManager.stopUpdates();
  }

  /**
   * get fingerPrint(Asynchronous) Returns information via the callback
   * FingerCallBack.class
   */
  public void getFingerPrint(Context context, FingerCallBack callBack) {
    // A configuration failure is reported as a network error through the callback; with no
    // callback, the call simply returns.
    if (!loadConfiguration(context)) {
      if (callBack != null) {
        callBack.onFailed(
            new FingerprintException("Network Error", "Load Network Properties Error"));
      }
      return;
    }

    BSLog.info("Partner Code " + BSConstant.partnerCode);

    FingerPrintManager.getInstance().fetchFingerPrint(context, callBack);
  }

  /**
   * get fingerPrint（Asynchronous）with device policy
   */
  public void getFingerPrintWithPolicy(Context context, FingerCallBack callBack,
      BSPolicy policy) {
    // The policy stays stored after this call and also applies to later lookups.
    this.policy = policy;
    getFingerPrint(context, callBack);
  }

  public Map<String, String> getInternalMap(Context context) {
    return FingerPrintManager.getInstance().getFeatureMap(context);
  }

  /**
   * get current device policy
   */
  public BSPolicy getPolicy() {
    if (policy == null) {
      return new BSPolicy();
    } else {
      return policy;
    }
  }

  /**
   * get fingerPrint(Synchronous)
   */
  public FingerPrintData getSyncFingerPrint(Context context) {
    // Returns null both on configuration failure and when no valid cached fingerprint exists; in
    // the latter case a request is sent silently.
    if (!loadConfiguration(context)) {
      BSLog.warn("Configuration Error");
      return null;
    }

    BSLog.info("Partner Code " + BSConstant.partnerCode);
    return FingerPrintManager.getInstance().loadFingerPrint(context);
  }

  /**
   * init FRMS service
   */
  public void init(Context context) {
    // Calling getInstance creates the manager singleton before the service starts.
    FingerPrintManager.getInstance();
    FingerPrintManager.initService(context);
  }

  /**
   * init FRMS with device policy
   */
  public void init(Context context, BSPolicy policy) {
    this.policy = policy;
    init(context);
  }

  /**
   * enable or disable debug logging
   */
  public void isDebug(boolean debug) {
    BSLog.setDebug(debug);
  }

  /**
   * set current device policy
   */
  public void setPolicy(BSPolicy policy) {
    this.policy = policy;
  }

  private static class SingletonHolder {
    public static final FRMS instance = new FRMS();

    private SingletonHolder() {
    }
  }
}
