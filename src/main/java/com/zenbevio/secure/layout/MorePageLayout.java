/*
 * Builds a vertical page in code: a title bar over a WebView with the id Res.Id.WEB_VIEW.
 * BankListLayout uses titleBar as well, so a change to the bar shows on both screens.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** A web page under a title bar (the agreement page). */
public class MorePageLayout extends LinearLayout {

	public MorePageLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addView(titleBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		WebView webView = new WebView(context);
		webView.setId(Res.Id.WEB_VIEW);
		// Height 0 with weight 1 gives the web view the rest of the height.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** The blue title bar over a page; the page sets its text. */
	static TextView titleBar(Context context) {
		// 12 dp is turned into pixels for this screen's density and used as padding on all four
		// sides.
		int pad = ResourceHelper.dpToPx(context, 12);
		TextView titleBar = new TextView(context);
		// Every bar built here gets the same id, Res.Id.titleBar, so a page can find it by that id
		// to set the text.
		titleBar.setId(Res.Id.titleBar);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		titleBar.setPadding(pad, pad, pad, pad);
		return titleBar;
	}
}
