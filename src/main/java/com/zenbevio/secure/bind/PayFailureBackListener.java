package com.zenbevio.secure.bind;

import android.view.View;

/** The failure page's title Back: the same as the Back key. */
class PayFailureBackListener implements View.OnClickListener {

	final PayFailurePage page;

	PayFailureBackListener(PayFailurePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// This shares onBack with the Back key, so changing one changes both.
		page.onBack();
	}
}
