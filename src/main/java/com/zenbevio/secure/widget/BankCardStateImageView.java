package com.zenbevio.secure.widget;

import android.content.Context;
import android.widget.ImageView;

import com.zenbevio.secure.bind.BaseFragment;

/** The card number's help icon (shown when the bank asks for it). */
public class BankCardStateImageView extends ImageView {

	/**
	 * Sets no image or click handler of its own; it shows only what a caller sets on it.
	 */
	private BaseFragment proxy;

	public BankCardStateImageView(Context context) {
		super(context);
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}
}
