/*
 * Confirms deleting one card: the confirmation dialog is closed first, then BankCardListPage
 * starts deleting the card fixed when this listener was built.
 */
package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;

/** The delete confirmation's button: deletes the card. */
class DeleteConfirmListener implements View.OnClickListener {

	final BankCardListPage page;
	final BankCard card;

	DeleteConfirmListener(BankCardListPage page, BankCard card) {
		this.page = page;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		ResourceHelper.dismissDialog(page.deleteDialog);
		BankCardListPage.startDeleteCard(page, card);
	}
}
