/*
 * Shows the list of supported banks in a WebView inside a titled page. onCreate builds the layout,
 * sets the title and loads a URL from buildBankListUrl. That URL is assembled from the payment
 * request cached for activity.payId. The other lifecycle callbacks do nothing, and onKeyDown never
 * consumes a key.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.UrlConfig;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.ui.MorePageLayout;
import com.zenbevio.secure.resource.Res;

/**
 * 支持银行列表
 */
public class BankListPage extends BaseFragment
{
    /**
     * Found and loaded in onCreate; nothing else in the page touches it.
     */
    private WebView webView;

    @Override
    public void onStart()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }


    @Override
    public void onCreate(Bundle bundle)
    {
        setContentPage(new MorePageLayout(activity));
        setTitleBarVisibility(View.VISIBLE);
        setTitle(Res.Str.supportedBanksTitle);
        webView = (WebView) findView(Res.Id.bankListWebView);
        webView.loadUrl(UrlConfig.resolvePage(buildBankListUrl()));
    }

    /**
     * Without a cached PayInfo or PayRequest the defaults stand: empty partner, empty product,
     * channel "10" and test mode, so the test host is used. Example: a request with pay_product
     * "6", pay_chnl "3" and isTestMode false gives the https host with pro_id=3 and
     * flag_pay_product=1.
     */
    private String buildBankListUrl()
    {
        String oid_partner = "";
        String pay_product = "";// 不指定支付方式
        String pro_id = "10";
        boolean isTest = true;
        PayInfo payInfo = PayInfoCache.get(activity.payId);
        if (payInfo != null)
        {
            PayRequest payRequest = payInfo.getPayRequest();
            if (payRequest != null)
            {
                oid_partner = payRequest.oid_partner;
                pay_product = payRequest.pay_product;
                pro_id = payRequest.pay_chnl;
                isTest = payRequest.isTestMode;
                // Products "6" and "7" are both sent as product "1". This reads the request's
                // pay_product directly, so a null product throws here.
                if (payRequest.pay_product.equals("6") || payRequest.pay_product.equals("7"))
                {
                    pay_product = "1";
                }
            }
        }
        // The test host is the default and is replaced only when the request says it is not in
        // test mode.
        String urlHead = "http://test.payment.example/h5/bank_list_notitle.html";
        if (!isTest) {
            urlHead = "https://wap.payment.example/bank_list_notitle.html";
        }
        // The values are concatenated as they are, with no URL encoding.
        return urlHead + "?pro_id=" + pro_id
            + "&oid_partener=" + oid_partner
            + "&flag_pay_product=" + pay_product;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onDestroy()
    {

    }
}
