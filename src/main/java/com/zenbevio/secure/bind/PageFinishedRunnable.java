/*
 * Copies a loaded web page's title into the hosting activity, both as the activity title and as
 * the title bar's text when that bar is a TextView.
 */
package com.zenbevio.secure.bind;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbevio.secure.resource.Res;

/** After a page of the web view has loaded: its title becomes the screen's title. */
class PageFinishedRunnable implements Runnable {

	final WebPayPage.PageWebViewClient client;
	final WebView webView;

	PageFinishedRunnable(WebPayPage.PageWebViewClient client, WebView webView) {
		this.client = client;
		this.webView = webView;
	}

	@Override
	public void run() {
		String title = webView.getTitle();
		// Nothing changes for a null title or for a web view whose context is not an Activity.
		if (title != null && webView.getContext() instanceof Activity) {
			Activity activity = (Activity) webView.getContext();
			activity.setTitle(title);
			View bar = activity.findViewById(Res.Id.titleBar);
			if (bar instanceof TextView) {
				((TextView) bar).setText(title);
			}
		}
	}
}
