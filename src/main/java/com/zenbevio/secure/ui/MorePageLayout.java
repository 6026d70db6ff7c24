package com.zenbevio.secure.ui;

import android.content.Context;

/** The same web page under a title bar as layout.MorePageLayout (bankListWebView is its WEB_VIEW). */
public class MorePageLayout extends com.zenbevio.secure.layout.MorePageLayout {

	/**
	 * Adds nothing; everything comes from the parent layout.
	 */
	public MorePageLayout(Context context) {
		super(context);
	}
}
