/*
 * Click handler for the card form's confirm dialog that only closes the dialog, leaving the form
 * and its data as they were.
 */
package com.zenbevio.secure.bind;

import android.view.View;

import com.zenbevio.secure.crypto.ResourceHelper;

/** The card form's confirm dialog: Cancel closes it. */
class CancelClickListener implements View.OnClickListener {

    final CardPayActivity page;

    CancelClickListener(CardPayActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ResourceHelper.dismissDialog(page.dialog);
    }
}
