package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** The card options' delete button: asks to confirm deleting the chosen card. */
class PrimaryOptionListener implements View.OnClickListener {

	final BankCardListPage page;

	PrimaryOptionListener(BankCardListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ResourceHelper.dismissDialog(page.confirmDialog);
		// The options close first. selectedItem must still be set here, because its card is read.
		BankCardListPage.showDeleteConfirm(page, page.selectedItem.card);
	}
}
