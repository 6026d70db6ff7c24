/*
 * Makes the security-code help icon: it swaps the inherited drawable for the CVV2 picture and
 * overrides the help text and title used by the parent's tap handler.
 */
package com.zenbevio.secure.widget;

import android.content.Context;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The help icon of the credit card's security code. */
public class CVVStateImageView extends BasePayInfoTipImageView {

	private BaseFragment proxy;

	public CVVStateImageView(Context context) {
		super(context);
		// This replaces the drawable already set by the parent constructor.
		setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, "ll_credit_cvv2"));
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	/**
	 * The service phone is still passed to String.format; if the format has no %s, Java ignores
	 * the extra argument.
	 */
	@Override
	String helpText() {
		return Res.Strings.creditCvv2Help;
	}

	@Override
	String helpTitle() {
		return Res.Strings.creditCvv2HelpTitle;
	}
}
