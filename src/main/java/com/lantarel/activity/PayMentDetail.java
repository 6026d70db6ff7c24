/*
 * Shows the repayment detail of one lend as HTML in a WebView. initView reads lendId from the
 * intent extras and calls getContract. getContract fetches the page on a background thread and
 * loads the returned text into the WebView on the UI thread, using the base class's dialog and
 * error helpers.
 */
package com.lantarel.activity;

import android.webkit.WebView;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;
import com.lantarel.util.LoggerUtils;
import com.lantarel.util.NetUtil;

public class PayMentDetail extends CrashActivity{
	WebView webview;
	String lendId = "";
	@Override
	protected int initLayout() {
		return R.layout.activity_contract;
	}

	@Override
	protected void initView() {
		webview =(WebView) this.findViewById(R.id.webview);
		// Falls back to "" when the key is missing, and the request path then ends in a bare
		// slash.
		lendId = getIntent().getExtras().getString("lendId", "");
		getContract();
	}

	private void getContract(){
		// The dialog opens before the thread starts and is dismissed in both callbacks.
		showDialog(this);
		new Thread(new Runnable(){

			@Override
			public void run() {
				NetUtil.getRequest("https://203.0.113.10:9001/lantarel/mobile/lendRepaymentDetail/"+lendId,null,new NetUtil.NetCallBack(){

					@Override
					public void err(Exception e) {
						PayMentDetail.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								dismissDialog();
								// The error text is chosen by substring: a message containing
								// "timeout" shows network_timeout, and any other shows server_err.
								showErr(PayMentDetail.this, e.getMessage().contains("timeout") ? R.string.network_timeout : R.string.server_err);
								LoggerUtils.getLog(PayMentDetail.class).error(e.getMessage());
							}
							
						});
						
					}

					@Override
					public void success(String message) {
						PayMentDetail.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								dismissDialog();
								LoggerUtils.getLog(PayMentDetail.class).error(message);
								// The response body is rendered as UTF-8 HTML with a null base
								// URL, so relative links in it have no base to resolve against.
								webview.loadDataWithBaseURL(null,message,"text/html","utf-8",null);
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
		setHeadTitle("帐单详情");
		
	}
}
