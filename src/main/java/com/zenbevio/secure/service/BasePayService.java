package com.zenbevio.secure.service;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.MobileBankPayRequest;

import org.json.JSONObject;

/**
 * What the bank services share: startPay asks the gateway for the bank's order
 * (MobileBankPayRequest with bank_code, req_tp and getBankInfo()) and hands the answer to
 * startPayment; a WebView serves the bank's web page when its app is not there. A gateway failure
 * ends the payment in MobileBankPayRequest itself.
 */
public abstract class BasePayService implements BankPayService {

	/** The page's screen; CcbPayTask opens the bank's app through it. */
	public BaseActivity activity;
	protected WebView webView;
	/** Set once the bank's app or SDK has the order; getPayResult then reads the bank's answer. */
	public volatile boolean launched;

	private final String req_tp;
	private PayResultCallback callback;

	public BasePayService(Context context, String req_tp) {
		// The context must be a BaseActivity; any other Context throws ClassCastException here.
		this.activity = (BaseActivity) context;
		this.req_tp = req_tp;
		// Made in the constructor, so the service has to be created on the UI thread, where a
		// WebView must be made.
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BankWebViewClient());
	}

	@Override
	public void setCallback(PayResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void startPay() {
		// Reads the order cached under activity.payInfoKey, so this only works while the payment
		// is in progress, before PayService removes that key.
		PayRequest payRequest = PayInfoCache.get(activity.payInfoKey).getPayRequest();
		new BankOrderRequest(activity).startTask(payRequest.bank_code, req_tp, getBankInfo());
	}

	/** Hands the bank's order to the bank: payInfo is the gateway's answer, url the bank's page, extInfo its parameters. */
	public void startPayment(JSONObject payInfo, String url, JSONObject extInfo) {
	}

	public boolean isAppInstalled() {
		return false;
	}

	public boolean isSdkPresent() {
		return true;
	}

	@Override
	public PayResult getPayResult() {
		return null;
	}

	/** The app's information that the bank needs to come back to it (sent as appInformation). */
	public String getBankInfo() {
		return "";
	}

	/**
	 * True when the service takes the address instead of the WebView. The bank's page ending on
	 * the order's return_url has finished the payment in the web flow.
	 */
	protected boolean shouldOverrideUrl(String url) {
		String returnUrl = PayInfoCache.get(activity.payInfoKey).getPayRequest().return_url;
		// The length check keeps an empty return_url from matching. Every url starts with "", so
		// without it every page would end the payment.
		if (returnUrl.length() > 0 && url.startsWith(returnUrl)) {
			if (callback != null) {
				// LE0002 only reports that the web flow finished; it carries no result from the
				// bank.
				callback.onPayResult(new PayResult("{'ret_code':'LE0002','ret_msg':'交易在WAP中处理完成'}"));
			}
			// Returning true keeps the WebView from loading return_url.
			return true;
		}
		return false;
	}

	@Override
	public void release() {
		// Cleared first so that no result reaches the caller after release. destroy leaves the
		// WebView unusable.
		callback = null;
		webView.stopLoading();
		webView.destroy();
	}

	private class BankWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return shouldOverrideUrl(url);
		}
	}

	/** The gateway's bank order: url_pay is the bank's page, ext_info the parameters for the bank. */
	private class BankOrderRequest extends MobileBankPayRequest {
		BankOrderRequest(Context context) {
			super(context);
		}

		@Override
		public void handleResult(JSONObject res) {
			JSONObject extInfo = res.optJSONObject("ext_info");
			// A missing ext_info becomes an empty object, so startPayment never gets null here;
			// optString gives "" for a missing url_pay.
			startPayment(res, res.optString("url_pay"), extInfo == null ? new JSONObject() : extInfo);
		}
	}
}
