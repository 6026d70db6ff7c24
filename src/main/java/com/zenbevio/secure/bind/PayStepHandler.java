/*
 * Routes messages to CardPayActivity: what 1 refreshes the pay button and what 2 the SMS button,
 * and other codes are ignored.
 */
package com.zenbevio.secure.bind;

import android.os.Handler;
import android.os.Message;

class PayStepHandler extends Handler {

    final CardPayActivity page;

    PayStepHandler(CardPayActivity page) {
        super();
        this.page = page;
    }

    @Override
    public void handleMessage(Message message) {
        switch ( message.what ) {
            case 1:
                page.updatePayButton();
                break;

            case 2:
                page.updateSmsButton();
                break;
        }
    }
}
