/*
 * Quick-pays with the card picked in the list: the options dialog closes, and BoundCardPayTask
 * pays with a copy of that card completed from the PayInfo cached under the activity's key.
 */
package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.BoundCardPayTask;

/** The card options' quick-pay button: pays at once with the chosen card. */
class QuickPayPrimaryListener implements View.OnClickListener {

	final BankCardListPage page;

	QuickPayPrimaryListener(BankCardListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ResourceHelper.dismissDialog(page.confirmDialog);
		PayInfo payInfo = PayInfoCache.get(page.activity.cacheKey);
		// The params are mod_passwd, two empty strings and "0"; CompleteInfoListener puts the SMS
		// code in the third slot and "1" in the fourth.
		new BoundCardPayTask(page.activity, payInfo, ResourceHelper.copyCardWithPayInfo(page.selectedItem.card, payInfo),
				Res.Strings.payProgressTip, null).startTask(new String[] { page.basicInfo.mod_passwd, "", "", "0" });
	}
}
