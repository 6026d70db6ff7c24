package com.zenbevio.secure.bind;

import com.zenbevio.secure.ui.KeyboardStateLayout;

/** The card form's keyboard: when it closes, the card number typed so far is checked. */
class KeyboardStateListener implements KeyboardStateLayout.OnKbdStateListener {

    final CardPayActivity page;

    KeyboardStateListener(CardPayActivity page) {
        this.page = page;
    }

    @Override
    public void onKbdStateChanged(int state) {
        if (state == KeyboardStateLayout.KEYBOARD_STATE_HIDE) {
            page.queryBankOnInput();
        }
    }
}
