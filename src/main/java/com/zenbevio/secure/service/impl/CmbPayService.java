/*
 * Pays through the app with package cmb.pb when it is installed, by opening extInfo joined onto
 * the URL as a VIEW intent. Otherwise it posts a form from a web view page shown under a title
 * bar. The constructor builds that layout once and keeps it hidden, so the web path only has to
 * make it visible. getBankInfo reads CMBINFO from PayReturnCMBActivity's meta-data and returns it
 * as a scheme prefix. Once launched, getPayResult reports LE0003 (handled in the app); before that
 * it returns null.
 */
package com.zenbevio.secure.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbevio.secure.activity.PayReturnCMBActivity;
import com.zenbevio.secure.crypto.QueryStringUtil;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;
import com.zenbevio.secure.widget.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CmbPayService extends BasePayService{

  private LinearLayout rootLayout;
  static String logTag = "MobileCMBPayService";

  public CmbPayService(Context context,String req_tp)
  {
    super(context,req_tp);
    // The layout is built here and becomes the activity's content view straight away, while still
    // hidden.
    initLayout();
  }


  private void openCmbUri(String cmbUri)
  {
    try {
      Intent intent = new Intent();
      intent.setData(Uri.parse(cmbUri));
      intent.setAction(Intent.ACTION_VIEW);
      activity.startActivity(intent);
    } catch (Exception e) {
      // A failure to start the intent, such as no activity handling the URI, is only logged, while
      // startPayment still sets launched.
      Log.d(logTag, "Exception", e);
    }
  }



  private void initLayout() {
    this.rootLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    this.rootLayout.setLayoutParams(frameParams);
    this.rootLayout.setOrientation(LinearLayout.VERTICAL);
    this.rootLayout.setBackgroundColor(ResourceHelper.getColorByKey(activity,
      "ll_bg_activity"));

    TitleView title = new TitleView(activity, "招商银行");
    this.rootLayout.addView(title);

    // The web view reuses the full-size params, so it fills the space below the title.
    this.webView.setLayoutParams(frameParams);
    this.rootLayout.addView(this.webView);
    activity.setContentView(this.rootLayout);
    // Stays hidden until startPayment takes the web path, so the app path never shows it.
    this.rootLayout.setVisibility(View.GONE);
  }

  @Override
  public String getBankInfo() {
    ActivityInfo ai = null;
    try {
      String packageName = activity.getPackageName();
      PackageManager pm = activity.getPackageManager();
      ai = pm.getActivityInfo(new ComponentName(
        packageName,
        "com.zenbevio.secure.activity.PayReturnCMBActivity"),
        PackageManager.GET_META_DATA);
    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    String cmbInfo = ai.metaData.getString("CMBINFO");
    if (cmbInfo.contains("://")) {
      return cmbInfo;
    }
    return cmbInfo + "://";
  }

@Override
public void startPayment(JSONObject payInfo, String url, JSONObject extInfo) {
  super.startPayment(payInfo,url,extInfo);

  if (!isAppInstalled()) {
    this.rootLayout.setVisibility(View.VISIBLE);
    // Web flow posts only the jsonRequestData field, URL-encoded, as a form body; a missing field
    // posts an empty value.
    String postData = "jsonRequestData=";

    try {
      postData += URLEncoder.encode(extInfo.optString("jsonRequestData"), "UTF-8");
      // The form is sent with a POST instead of a GET load. An encoding failure is only printed
      // and leaves the page unloaded.
      this.webView.postUrl(url, postData.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  } else {
    String newUrl = QueryStringUtil.buildRequestUrl(url, extInfo, null);
    openCmbUri(newUrl);
    launched = true;
  }
}



  @Override
  public boolean isAppInstalled() {
    PackageInfo packInfo = null;
    try {
      // Flag 0 asks for no extra details, since only the package's presence matters. A lookup
      // failure leaves packInfo null, which reads as not installed.
      packInfo = activity.getPackageManager().getPackageInfo(
        "cmb.pb", 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    if (packInfo == null) {
      return false;
    }
    return true;
  }

  @Override
  public PayResult getPayResult() {
    if (launched) {
      Uri.parse(PayReturnCMBActivity.cmbResult);
      return new PayResult(
        "{'ret_code':'LE0003','ret_msg':'交易在APP中处理完成'}");
    }
    return null;
  }
}
