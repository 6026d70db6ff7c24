package com.zenbevio.secure.bind;

import android.widget.TextView;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;

/**
 * The chosen ID type is sent with the card and shown in its row: on the card form (CardPayActivity)
 * or the card-signing page (BankCardPayPage).
 */
class IdTypeSelectListener implements IDCardTypeSelectDialog.OnIdTypeSelectListener {
    final CardPayActivity page;
    final BankCardPayPage bankCardPayPage;

    IdTypeSelectListener(CardPayActivity page) {
        this.page = page;
        this.bankCardPayPage = null;
    }

    IdTypeSelectListener(BankCardPayPage page) {
        this.page = null;
        this.bankCardPayPage = page;
    }

    @Override
    public void onIdTypeSelected(String code, String name) {
        // Exactly one of the two pages is set, by whichever constructor was used. The other is
        // null.
        if (page != null) {
            // The type is stored before the refresh message, so the refresh sees the new value.
            page.idType = code;
            ((TextView) page.findView(Res.Id.idTypeText)).setText(name);
            // The card form uses its message 1. The signing page below uses FORM_NEXT_BUTTON.
            page.sendUiMessage(1);
        } else {
            bankCardPayPage.idType = code;
            bankCardPayPage.idTypeText.setText(name);
            bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
        }
    }
}
