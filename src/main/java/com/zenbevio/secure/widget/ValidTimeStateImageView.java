/*
 * Help icon for the card expiry. It loads its picture from the assets key "ll_credit_time" and
 * supplies the expiry help title and text through the two overrides its base class asks for.
 */
package com.zenbevio.secure.widget;

import android.content.Context;

import com.zenbevio.secure.bind.BaseFragment;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The help icon of the credit card's expiry. */
public class ValidTimeStateImageView extends BasePayInfoTipImageView {

	private BaseFragment proxy;

	public ValidTimeStateImageView(Context context) {
		super(context);
		setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, "ll_credit_time"));
	}

	public void setProxy(BaseFragment proxy) {
		this.proxy = proxy;
	}

	@Override
	String helpText() {
		return Res.Strings.creditTimeHelp;
	}

	@Override
	String helpTitle() {
		return Res.Strings.creditTimeHelpTitle;
	}
}
