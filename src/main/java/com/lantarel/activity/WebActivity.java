/*
 * Shows an HTML page supplied by the server in a WebView. The title extra sets the header, and the
 * integer flag extra is appended to the request path to choose the page. getPage fetches the page
 * on a background thread and loads the returned markup on the UI thread. onBackClick steps back
 * through the WebView's history before it closes the screen; onCloseClick closes at once.
 */
package com.lantarel.activity;

import android.view.View;
import android.webkit.WebView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.NetUtil;

/**
 * 网页界面: extras title and flag (0 我的优惠券, 1 我的邀请, 2 借款指南, 3 消息中心); the back end
 * serves the page of each flag.
 */
public class WebActivity extends CrashActivity {
    WebView webview;
    private int flag;

    @Override
    protected int initLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void setHeader() {
        setHeadTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new WebOnClick0(this));
        findViewById(R.id.tv_close).setOnClickListener(new WebOnClick1(this));
    }

    @Override
    protected void initView() {
        webview = (WebView) findViewById(R.id.webview);
        // Without a flag extra, 0 is used, which is the first page listed in the class comment.
        flag = getIntent().getIntExtra("flag", 0);
        getPage();
    }

    void onBackClick(View view) {
        // Back first moves within pages opened in the WebView. It closes the screen only when
        // there is no history left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    void onCloseClick(View view) {
        finish();
    }

    private void getPage() {
        showDialog(this);
        new Thread(() -> NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/webpage/" + flag, null, new NetUtil.NetCallBack() {
            @Override
            public void err(Exception e) {
                runOnUiThread(() -> showNetError(e));
            }

            @Override
            public void success(String s) {
                runOnUiThread(() -> {
                    dismissDialog();
                    // The response body itself is the page. It is loaded as text/html in UTF-8
                    // rather than fetched by URL, and the base URL is null.
                    webview.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                });
            }
        })).start();
    }
}
