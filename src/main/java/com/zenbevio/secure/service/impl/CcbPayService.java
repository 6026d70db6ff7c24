/*
 * Pays through an installed app when either of two launch packages is present, and otherwise
 * through the web view. It converts PayReturnActivity.ccbResult into a PayResult. On the app path,
 * extInfo is encoded and handed to CcbPayTask on a new thread. On the web path, mbspay: links are
 * caught in shouldOverrideUrl and opened as VIEW intents; that step sets launched, which
 * getPayResult needs before it reports anything. As a SyncMessageReminder listener, any received
 * message ends the activity with a failure result.
 */
package com.zenbevio.secure.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.crypto.QueryStringUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class CcbPayService extends BasePayService implements SyncMessageReminder.OnSyncMessageReceivedListener{

  public CcbPayService(Context context,String req_tp)
  {
    super(context,req_tp);
  }


  @Override
  public String getBankInfo()
  {
    ActivityInfo ai = null;
    try {
      String packageName = activity.getPackageName();
      PackageManager pm = activity.getPackageManager();
      // Looks up PayReturnActivity in this app's own manifest; if it is not declared, null is
      // returned.
      ai = pm.getActivityInfo(new ComponentName(
        packageName,
        "com.zenbevio.secure.activity.PayReturnActivity"),
        PackageManager.GET_META_DATA);
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    // Reads the CCBINFO meta-data declared on PayReturnActivity; without GET_META_DATA
    // metaData is null.
    return ai.metaData.getString("CCBINFO");
  }

@Override
public void startPayment(JSONObject payInfo, String url, JSONObject extInfo) {
  super.startPayment(payInfo,url,extInfo);
  if (isAppInstalled()) {
     // The request data is built from extInfo alone, with an empty base URL and UTF-8. It runs on
     // its own thread so startPayment returns at once.
     String secData = QueryStringUtil.buildRequestUrl("", extInfo, "UTF-8");
      Runnable runnable = new CcbPayTask(this, secData);
      Thread thread = new Thread(runnable);
      thread.start();

  } else {
    activity.setContentView(webView);
    loadResponseUrl(url,extInfo);
  }
}

  private void loadResponseUrl(String payUrl,JSONObject extInfo)
  {
      // Unlike the app path, this joins extInfo onto payUrl and passes a null charset.
      String requestUrl = QueryStringUtil.buildRequestUrl(payUrl,extInfo,null);
      webView.loadUrl(requestUrl);

  }

@Override
protected boolean shouldOverrideUrl(@NonNull String url)
{
  // mbspay: links are handed to the installed app, and every other URL goes to the base handling.
  if(url.startsWith("mbspay:")) {
    openMbsUri(url);
    return true;
  }
  return super.shouldOverrideUrl(url);
}

  private void openMbsUri(String uri)
  {
    PackageManager pm = activity.getPackageManager();
    Intent launchIntent = pm.getLaunchIntentForPackage("com.chinamworld.main");
    Intent launchIntent1 = pm.getLaunchIntentForPackage("com.chinaworld.main");
    // If neither package is found, the link is still reported as handled but nothing opens and
    // launched stays false.
    if ((launchIntent != null) || (launchIntent1 != null)) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri
        .parse(uri));
      activity.startActivity(intent);
      launched = true;
    }
  }

  @Override
  public boolean isAppInstalled() { PackageManager pm = activity.getPackageManager();
       Intent launchIntent = pm.getLaunchIntentForPackage("com.chinamworld.main");
       Intent launchIntent1 = pm.getLaunchIntentForPackage("com.chinaworld.main");
       // Either of the two package names counts as installed.
       return (launchIntent != null) || (launchIntent1 != null);
  }

  @Override
  public PayResult getPayResult() { if (launched) {
       // A null or empty ccbResult after launch is read as a user cancel.
       if (TextUtils.isEmpty(PayReturnActivity.ccbResult)) {
         return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
       }
       String respData = PayReturnActivity.ccbResult;
       JSONObject tranResult = QueryStringUtil
         .decodeResponse(respData);
       // Only SUCCESS=Y counts as success, and a missing field defaults to N. For example,
       // "SUCCESS=N" and a response with no SUCCESS key both give LE1001.
       if (tranResult.optString("SUCCESS", "N").equals("Y")) {
         return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
       }
       return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
     }
     return null;
  }

  @Override
  public void receivedMessage(int retCode, String retMsg) {
      // retCode and retMsg are not looked at; any reminder message closes the activity with
      // LE1001.
      activity.finishWithResult(new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}"));
  }


}
