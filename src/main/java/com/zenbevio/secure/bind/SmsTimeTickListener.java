package com.zenbevio.secure.bind;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.Locale;

/** The SMS countdown of the card form: it shows the seconds on the code button and refreshes it. */
class SmsTimeTickListener implements SendSmsTimeCount.OnTimeTick {

    final CardPayActivity page;

    SmsTimeTickListener(CardPayActivity page) {
        this.page = page;
    }

    @Override
    public void onTick(int secondsLeft) {
        page.payButton.setText(String.format(Locale.getDefault(), Res.Strings.smsCountdownFormat, secondsLeft));
        page.sendUiMessage(1);
    }

    @Override
    public void onFinish() {
        page.payButton.setText(Res.Strings.getSmsCodeText);
        page.sendUiMessage(1);
    }
}
