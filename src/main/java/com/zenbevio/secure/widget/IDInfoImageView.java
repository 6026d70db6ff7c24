package com.zenbevio.secure.widget;

import android.content.Context;

import com.zenbevio.secure.bind.BaseFragment;

/** The help icon of the name and ID fields. */
public class IDInfoImageView extends BasePayInfoTipImageView {

	private BaseFragment proxy;

	/**
	 * Keeps the parent's generic help image and service-phone text.
	 */
	public IDInfoImageView(Context context) {
		super(context);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}
}
