/*
 * Runs a payment through the BankABCCaller app when it is available, and otherwise through the
 * shared web view. It then turns the value stored in PayReturnActivity.abcResult into a PayResult.
 * The app is pointed back at PayReturnActivity in this package. Only the app path sets launched,
 * so getPayResult returns null until startPayment has taken that path.
 */
package com.zenbevio.secure.service.impl;

import android.content.Context;
import android.util.Log;

import com.example.caller.BankABCCaller;
import com.zenbevio.secure.activity.PayReturnActivity;
import com.zenbevio.secure.crypto.QueryStringUtil;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BasePayService;

import org.json.JSONObject;

public class BankAbcPayService extends BasePayService{

  public BankAbcPayService(Context context,String req_tp)
  {
    super(context,req_tp);
  }

  @Override
  public boolean isAppInstalled() { return BankABCCaller.isBankABCAvaiable(activity); }

  // Returns the value of the last query parameter whose text contains "TOKEN"
  private String extractToken(String url,JSONObject extInfo)
  {
      // Keeps the text after the first '?' (the whole URL when there is none, since indexOf gives
      // -1) and splits it on '&'. For example, "pay?a=1&TOKEN=xy" gives the pieces "a=1" and
      // "TOKEN=xy", so the token is "xy".
      String splits[]=url.substring(url.indexOf("?") + 1).split("&");
      String token="";
      for(String split:splits)
      {
        if(split.contains("TOKEN"))
        {
          // Takes the text between the first and second '=', so "TOKEN=ab=cd" yields "ab".
          token=split.split("=")[1];
        }
      }

      return token;
  }

@Override
public void startPayment(JSONObject payInfo, String url, JSONObject extInfo) {
  super.startPayment(payInfo,url,extInfo);
  // The host package name lets the called app return to PayReturnActivity in this app.
  String bundleId = activity.getPackageName();

  if (!isAppInstalled()) {
    activity.setContentView(webView);
    webView.loadUrl(url);
  } else {
    String token=extractToken(url,extInfo);
    BankABCCaller.startBankABC(
                    activity,
                    bundleId,
                    "com.zenbevio.secure.activity.PayReturnActivity",
                    "pay",
                    token);
    launched = true;
  }
}

@Override
public boolean isSdkPresent()
{
    try {
        Class.forName("com.example.caller.BankABCCaller");
    } catch (ClassNotFoundException e) {
            Log.d("MobileABC", "checkEnv: AbcJar Not Found" );
        return false;
    }
    return true;
}

  @Override
  public PayResult getPayResult() {
    if (launched) {
      // A null abcResult after launch means nothing came back, which is reported as a user cancel
      // (LE0001).
      if (PayReturnActivity.abcResult == null) {
        return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
      }
      if (PayReturnActivity.abcResult != null) {
        JSONObject tranResult = QueryStringUtil.decodeResponse(PayReturnActivity.abcResult);
        String STT = tranResult.optString("STT", "");
        // STT "0000" maps to LE0000, "9999" to the cancel code LE0001, and any other non-empty
        // value to LE1001. An empty or missing STT falls through to null.
        if (!STT.equals("")) {
          if (STT.equals("0000")) {
            return new PayResult("{'ret_code':'LE0000','ret_msg':'交易成功!'}");
          }
          if (STT.equals("9999"))
          {
            return new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}");
          }
          return new PayResult("{'ret_code':'LE1001','ret_msg':'支付处理失败!'}");
        }
      }
    }
    return null;
  }

}
