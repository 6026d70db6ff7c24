/*
 * Decides whether a cached fingerprint can be reused or a new one must be requested. Both lookup
 * methods read a "#"-separated record from FingerprintStoreManager and check its age and format
 * with FingerprintValidate. On success they fill the shared FingerPrintData. Otherwise they
 * collect device features, wrap them in a signed BSRequest and pass it to the FingerprintTask
 * singleton for sending. The public instance methods are synchronized on the one instance, so
 * concurrent lookups run one at a time.
 */
package com.ralvetec.client.fp.android.controller;

import android.content.Context;

import com.ralvetec.client.fp.android.collection.FeatureCollection;
import com.ralvetec.client.fp.android.collection.FingerprintServiceManager;
import com.ralvetec.client.fp.android.collection.FingerprintValidate;
import com.ralvetec.client.fp.android.entity.BSRequest;
import com.ralvetec.client.fp.android.entity.FingerprintException;
import com.ralvetec.client.fp.android.fingerprint.FingerCallBack;
import com.ralvetec.client.fp.android.network.FingerprintTask;
import com.ralvetec.client.fp.android.store.FingerprintStoreManager;
import com.ralvetec.client.fp.android.tool.BSConstant;
import com.ralvetec.client.fp.android.tool.BSLog;
import com.ralvetec.client.fp.android.tool.FingerprintTool;
import com.ralvetec.client.fp.android.tool.JsonMap;
import com.ralvetec.client.fp.android.update.FingerprintUpdateManager;

import java.util.Map;

/**
 * Default Controller
 */
public class FingerPrintManager {
  public static FingerPrintManager getInstance() {
    return SingletonHolder.instance;
  }

  public static void stopUpdates() {
    FingerprintUpdateManager.getInstance().stop();
  }

  /**
   * Builds and sends a fresh request. With a callback, an empty feature map ends here with
   * onFailed; otherwise the callback is handed to FingerprintTask together with the context and
   * the map.
   */
  private synchronized void collectAndSend(Context context, FingerCallBack callBack) {
    Map<String, String> map = new FeatureCollection(context).collectFeatures(BSConstant.partnerCode);
    if (map.isEmpty() && callBack != null) {
      callBack.onFailed(new FingerprintException("collect source failed"));
      return;
    }

    BSRequest request = new BSRequest();
    String data = FingerprintTool.toPackageString(map);
    String platform = "1";
    request.setPackageStr(data);
    request.setNonceStr("");
    request.setPartnerCode(BSConstant.partnerCode);
    request.setPlatform(platform);

    // Signing comes after the setters, so the request passed to sign already carries its package
    // string, partner code and platform.
    request.setSignature(FingerprintTool.sign(BSConstant.signKey, request));

    // The renames below touch only the map kept as the source map. The package string was already
    // built from this map, so the signed payload is unaffected by them.
    if (map.containsKey("bsId")) {
      map.put("uuid", map.get("bsId"));
      map.remove("bsId");
    }

    if (map.containsKey("sdkVersion")) {
      map.put("fingerPrintSdkVersion", map.get("sdkVersion"));
      map.remove("sdkVersion");
    }

    // Without a callback, this call gives the task no callback; the context and source map are
    // still set before send.
    if (callBack == null) {
      FingerprintTask.getInstance().setContext(context);
      FingerprintTask.getInstance().setSourceMap(map);
      FingerprintTask.getInstance().send(request);
      return;
    }

    FingerprintTask.getInstance().setContext(context);
    FingerprintTask.getInstance().setCallBack(callBack);
    FingerprintTask.getInstance().setSourceMap(map);
    FingerprintTask.getInstance().send(request);
  }

  public static void initService(Context context) {
    FingerprintServiceManager.start(context);
  }

  /**
   * Fire-and-forget request used when loadFingerPrint finds no usable cache. It is built and
   * signed like in collectAndSend, but with no emptiness check, no key renaming, and no source map
   * or callback given to the task.
   */
  private synchronized void sendRequestSilently(Context context) {
    Map<String, String> map = new FeatureCollection(context).collectFeatures(BSConstant.partnerCode);
    BSRequest request = new BSRequest();
    String data = FingerprintTool.toPackageString(map);
    String platform = "1";
    request.setPackageStr(data);
    request.setNonceStr("");
    request.setPartnerCode(BSConstant.partnerCode);
    request.setPlatform(platform);
    request.setSignature(FingerprintTool.sign(BSConstant.signKey, request));
    FingerprintTask.getInstance().setContext(context);
    FingerprintTask.getInstance().send(request);
  }

  public final synchronized FingerPrintData loadFingerPrint(Context context) {
    String dfpInfo = FingerprintStoreManager.readFingerprint(context);
    if (dfpInfo != null && !dfpInfo.equals("")) {
      // Expected record layout is fingerprint#lastTime#traceId#ttl. For example, "x#1000#t1#500"
      // splits into four parts; any other count is treated as no cache.
      String[] split = dfpInfo.split("#");
      if (split.length == 4) {
        String dfp = split[0];
        String lastTime = split[1];
        String traceId = split[2];
        String checkTtl = split[3];
        if (FingerprintValidate.isTimeValid(lastTime, checkTtl) && FingerprintValidate.isValidDfp(dfp)) {
          FingerPrintData.getInstance().setFingerPrint(dfp);
          FingerPrintData.getInstance().setTraceId(traceId);
          return FingerPrintData.getInstance();
        }
      }
    }

    // The caller gets null now; any fingerprint the silent request obtains is not returned by this
    // call.
    sendRequestSilently(context);
    return null;
  }

  /**
   * fetch fingerPrint by call back
   */
  public final synchronized void fetchFingerPrint(Context context, FingerCallBack callBack) {
    // Unlike loadFingerPrint, this also restores the stored source map and may start periodic
    // updates. Any exception, including one from collectAndSend, is reported as onFailed "Inner
    // Error" when a callback exists.
    try {
      String dfpInfo = FingerprintStoreManager.readFingerprint(context);
      if (dfpInfo != null && !dfpInfo.equals("")) {
        String[] split = dfpInfo.split("#");
        if (split.length == 4) {
          String dfp = split[0];
          String lastTime = split[1];
          String traceId = split[2];
          String checkTtl = split[3];
          if (FingerprintValidate.isTimeValid(lastTime, checkTtl) && FingerprintValidate.isValidDfp(dfp)) {
            // With a null callback, a valid cache leaves FingerPrintData untouched, but the update
            // manager may still start.
            if (callBack != null) {
              FingerPrintData.getInstance().setFingerPrint(dfp);
              FingerPrintData.getInstance().setTraceId(traceId);
              FingerPrintData.getInstance()
                  .setSourceMap(JsonMap.toMap(FingerprintStoreManager.readSourceJson(context)));
              callBack.onSuccess(FingerPrintData.getInstance());
            }
            if (FingerprintUpdateManager.updateEnabled) {
              if (FingerprintUpdateManager.getInstance() != null) {
                BSLog.debug("--- call manager ---");
                // lastTime was already parsed successfully inside isTimeValid, so this parse
                // cannot throw here.
                FingerprintUpdateManager.getInstance().setLastUpdateTime(Long.parseLong(lastTime));
                FingerprintUpdateManager.getInstance().setContext(context);
                FingerprintUpdateManager.getInstance().start();
                BSLog.debug("--- call done manager ---");
              } else {
                BSLog.warn("--- AlarmManager is null ---");
              }
            }

            return;
          }
        }
      }

      // No usable cached record: collect features and send a new request.
      collectAndSend(context, callBack);
    } catch (Exception e) {
      BSLog.error("Catch Inner Exception. ");
      if (callBack != null) {
        callBack.onFailed(new FingerprintException("Inner Error", e.toString()));
      }
    }
  }

  /**
   * Same as the network path of fetchFingerPrint, but with no cache check and no callback.
   */
  public final synchronized void collectFingerPrint(Context context) {
    collectAndSend(context, null);
  }

  /**
   * Collects local features only; nothing is signed or sent.
   */
  public final synchronized Map<String, String> getFeatureMap(Context context) {
    return new FeatureCollection(context).collectLocalFeatures();
  }

  private static class SingletonHolder {
    public static final FingerPrintManager instance = new FingerPrintManager();

    private SingletonHolder() {
    }
  }
}
