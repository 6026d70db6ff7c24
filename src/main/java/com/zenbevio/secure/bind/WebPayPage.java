/*
 * Shows either the provider's web "more" page or a bank list page inside a WebView. onCreate reads
 * an optional selected bank from the intent and installs the two clients. It then builds the URL
 * in buildMoreUrl from the cached PayInfo, logs only the part before the query string, and loads
 * it through UrlConfig.resolvePage. Links stay in the same WebView except tel: links, JavaScript
 * alerts appear as toasts, and back navigation walks the web history before the page closes.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenbevio.secure.constant.PayChannel;
import com.zenbevio.secure.layout.MorePageLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.crypto.Logger;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.UrlConfig;

public class WebPayPage extends BaseFragment {

    private WebView webView;

    private BankItem selectedBank = null;

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(new MorePageLayout(activity));
        // When the intent carries no bank item this stays null and the general more page is
        // loaded.
        selectedBank = activity.getIntent().getParcelableExtra("EXTRA_SUPPORT_BANKITEM");
        webView = (WebView) findView(Res.Id.WEB_VIEW);

        setTitleStyle(0);
        setTitle("");
        setTitleRightVisible(false);

        webView.setWebViewClient( new PageWebViewClient() );
        webView.setWebChromeClient( new JsChromeClient() );

        String url = buildMoreUrl();
        // 不记录含token的查询参数
        Logger.log("HttpRequest", "\"更多\"请求URL:" + url.substring(0, url.indexOf('?')));

        webView.loadUrl(UrlConfig.resolvePage(url));
    }


    private String buildMoreUrl() {
        PayInfo payInfo = PayInfoCache.get(activity.cacheKey);
        BasicInfo basicInfo = payInfo.getBasicInfo();
        PayRequest payRequest = payInfo.getPayRequest();

        String token = "";
        String oid_partner = "";

        // Without a PayRequest the URL falls back to the test host, an empty partner, an empty
        // product and the phone channel; without BasicInfo the token is empty.
        boolean isTestMode = true;

        if (basicInfo != null) {
            token = basicInfo.token;
        }

        if (payRequest != null) {
            oid_partner = payRequest.oid_partner;
            isTestMode = payRequest.isTestMode;
        }

        String timeStamp = "" + System.currentTimeMillis();

        String flag_pay_product = "";

        String payChannel = PayChannel.PHONE_CHNL.getValue();

        if (payRequest != null) {
            payChannel = payRequest.pay_chnl;
            flag_pay_product = payRequest.pay_product;

            // Products "6" and "7" are sent as flag_pay_product "1".
            if (payRequest.pay_product.equals("6") || payRequest.pay_product.equals("7")) {
                flag_pay_product = "1";
            }
        }

        String hashcodeParam = "";
        // t is the current time in milliseconds and show_item_flag is always 0; since the base
        // URLs have no '?', the log line in onCreate cuts exactly at this query string.
        String paramString = "?token=" + token + "&pro_id=" + payChannel + "&oid_partener=" + oid_partner + "&flag_pay_product=" + flag_pay_product + "&t=" + timeStamp + "&show_item_flag=" + 0;

        String moreUrl = "";

        if (selectedBank == null) {
            moreUrl = (isTestMode ? "https://test.payment.example/h5" : "https://wap.payment.example") + "/more.html";
            hashcodeParam = "";
        } else {
            // The hashcode joins the bank's card type and bank code with no separator, for example
            // card type "1" and bank code "0102" give "10102".
            hashcodeParam = "&hashcode=" + selectedBank.cardtype + selectedBank.bankcode;
            moreUrl = (isTestMode ? "https://test.payment.example/h5" : "https://wap.payment.example") + "/bank_list_notitle.html";
        }

        return moreUrl + paramString + hashcodeParam;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back in web history when possible; otherwise it returns
        // false and leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBack() {
        // Back returns to the previous web page unless the current URL contains "more.html", in
        // which case the page closes even if history remains.
        if (webView != null && webView.canGoBack() && !webView.getUrl().contains("more.html")) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Posting defers PageFinishedRunnable until the WebView's current message has been
            // handled.
            view.post(new PageFinishedRunnable(this, view));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the dialer; all others load in this same view.
            if( !url.startsWith( "tel:" ) ) {
                webView.loadUrl( url );
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }
    }

    class JsChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Empty alert messages show no toast, and the default alert handling runs in every
            // case.
            if (!TextUtils.isEmpty(message)) {
                ResourceHelper.showCenteredToast(activity, message, Toast.LENGTH_SHORT);
            }

            return super.onJsAlert(view, url, message, result);
        }
    }

}
