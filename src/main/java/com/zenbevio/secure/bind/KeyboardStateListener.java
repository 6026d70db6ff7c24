package com.zenbevio.secure.bind;

import com.zenbevio.secure.ui.KeyboardStateLayout;

/**
 * When the keyboard closes, the card number typed so far is looked up: on the card form
 * (CardPayActivity) or the card-signing page (BankCardPayPage).
 */
class KeyboardStateListener implements KeyboardStateLayout.OnKbdStateListener {
    final CardPayActivity page;
    final BankCardPayPage bankCardPayPage;

    KeyboardStateListener(CardPayActivity page) {
        this.page = page;
        this.bankCardPayPage = null;
    }

    KeyboardStateListener(BankCardPayPage page) {
        this.page = null;
        this.bankCardPayPage = page;
    }

    @Override
    public void onKbdStateChanged(int state) {
        // Only hiding the keyboard triggers a lookup. Every other state is ignored.
        if (state == KeyboardStateLayout.KEYBOARD_STATE_HIDE) {
            // Exactly one of page and bankCardPayPage is non-null, depending on the constructor.
            // The other branch never runs.
            if (page != null) {
                page.queryBankOnInput();
            } else {
                bankCardPayPage.queryCardBin();
            }
        }
    }
}
