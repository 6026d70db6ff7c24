package com.zenbevio.secure.bind;

import com.zenbevio.secure.ui.KeyboardStateLayout;

/** The card-signing page's keyboard: when it closes, the card number typed so far is looked up. */
class KeyboardStateListener implements KeyboardStateLayout.OnKbdStateListener {

    final BankCardPayPage bankCardPayPage;

    KeyboardStateListener(BankCardPayPage page) {
        this.bankCardPayPage = page;
    }

    @Override
    public void onKbdStateChanged(int state) {
        if (state == KeyboardStateLayout.KEYBOARD_STATE_HIDE) {
            bankCardPayPage.queryCardBin();
        }
    }
}
