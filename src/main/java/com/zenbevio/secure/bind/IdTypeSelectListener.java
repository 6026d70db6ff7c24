package com.zenbevio.secure.bind;

import android.widget.TextView;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;

/** The card form's ID type: the chosen type is sent with the card and shown in its row. */
class IdTypeSelectListener implements IDCardTypeSelectDialog.OnIdTypeSelectListener {

    final CardPayActivity page;

    IdTypeSelectListener(CardPayActivity page) {
        this.page = page;
    }

    @Override
    public void onIdTypeSelected(String code, String name) {
        page.idType = code;
        ((TextView) page.findView(Res.Id.idTypeText)).setText(name);
        page.sendUiMessage(1);
    }
}
