package com.zenbevio.secure.bind;

import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;

/** The card-signing page's ID type: the chosen type is sent with the card and shown in its row. */
class IdTypeSelectListener implements IDCardTypeSelectDialog.OnIdTypeSelectListener {

    final BankCardPayPage bankCardPayPage;

    IdTypeSelectListener(BankCardPayPage page) {
        this.bankCardPayPage = page;
    }

    @Override
    public void onIdTypeSelected(String code, String name) {
        bankCardPayPage.idType = code;
        bankCardPayPage.idTypeText.setText(name);
        bankCardPayPage.uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
    }
}
