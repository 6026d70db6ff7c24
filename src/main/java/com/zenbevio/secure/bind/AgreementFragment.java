/*
 * Shows an agreement page in a WebView under a titled bar. The address comes from the intent extra
 * "server_api_url". For one installment agreement address, and only when cached payment data
 * exists, a JSON payload is appended as a query parameter. With no address, a default page is
 * chosen from the request's pay_product code.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenbevio.secure.layout.MorePageLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.crypto.PayInfoCache;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementFragment extends BaseFragment {

	private WebView webView;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(new MorePageLayout(activity));
		setTitleBarVisibility(View.VISIBLE);
		setTitle(Res.Strings.agreementTitle);
		webView = (WebView) findViewById(Res.Id.agreementWebView);
		// The cache entry may be missing; then payRequest and basicInfo stay null and only the
		// given address or the last default page can load.
		PayInfo payInfo = PayInfoCache.get(activity.cacheKey);

		PayRequest payRequest = null;
		BasicInfo basicInfo = null;
		if (payInfo != null) {
			payRequest = payInfo.getPayRequest();
			basicInfo = payInfo.getBasicInfo();
		}

		url = activity.getIntent().getStringExtra("server_api_url");
		if ("https://static.paysdk.example/agreement/installment_agreement.html".equals(url) && payRequest != null
				&& basicInfo != null) {
			JSONObject json = null;
			try {
				// repayment_plan must hold a JSON object; trader name, repayment number and order
				// amount are added to it. If parsing or adding fails, the address loads without
				// the parameter.
				json = new JSONObject(payRequest.repayment_plan);
				json.put("partner_name", basicInfo.name_trader);
				json.put("repayment_no", payRequest.repayment_no);
				json.put("money_order", payRequest.money_order);
				String param = json.toString();
				// The serialized JSON is appended as is after "?param=".
				url = url + "?param=" + param;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (url == null || url.length() == 0) {
			// Codes "1", "6" and "7" share one page and "2" has its own; every other case,
			// including a missing request, gets the last one. pay_product is dereferenced, so it
			// must be set whenever a request exists.
			if (payRequest != null && (payRequest.pay_product.equals("1")
					|| payRequest.pay_product.equals("6")
					|| payRequest.pay_product.equals("7"))) {
				webView.loadUrl("https://static.paysdk.example/agreement/agreement_vp.html");
			} else if (payRequest != null && payRequest.pay_product.equals("2")) {
				webView.loadUrl("https://static.paysdk.example/agreement.html");
			} else {
				webView.loadUrl("https://static.paysdk.example/agreement/agreement.html");
			}
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so no key is consumed here.
		return false;
	}
}
