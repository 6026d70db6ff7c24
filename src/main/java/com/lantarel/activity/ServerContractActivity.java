/*
 * Shows the service and privacy agreement. A background thread fetches it while a progress dialog
 * is shown, then the returned HTML is loaded into the WebView on the UI thread. On failure the
 * dialog closes and a timeout or server error message is shown.
 */
package com.lantarel.activity;

import android.webkit.WebView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

/**
 * 功能：服务与隐私协议页
 * 
 */

public class ServerContractActivity extends CrashActivity {

	WebView webview;


	@Override
	protected int initLayout() {
		return R.layout.activity_contract;
	}

	@Override
	protected void initView() {
		webview = (WebView) findViewById(R.id.webview);
		getContract();
	}

	private void getContract() {
		showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/lendinfo/privacyprotocol", null, new NetUtil.NetCallBack() {
					@Override
					public void err(Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								// A message containing "timeout" picks the timeout text; anything
								// else picks the server error text.
								showErr(ServerContractActivity.this,
										e.getMessage().contains("timeout") ?
												R.string.network_timeout :
												R.string.server_err);
								LoggerUtils.getLog(ServerContractActivity.class).error(e.getMessage());
							}
						});
					}

					@Override
					public void success(String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								LoggerUtils.getLog(ServerContractActivity.class).error(s);
								// With a null base URL the page loads as about:blank, so relative
								// links in the returned HTML do not resolve against the server.
								webview.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
							}
						});
					}
				});
			}
		}).start();
	}

	@Override
	protected void setHeader() {
		back();
		setHeadTitle("服务与隐私协议");
	}

}
