package com.zenbevio.secure.bind;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;

/** The completed card of the SMS pay step: it is paid again with the code, in layout mode "1". */
class CompleteInfoListener implements CompletePayInfoDialog.OnCompleteListener {

    final PaySmsCallback outer;

    CompleteInfoListener(PaySmsCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(BankCard card, String verifyCode) {
        // A new task pays the completed card, which is passed in both card positions. The params
        // are mod_passwd, an empty value, the SMS code and layout mode "1".
        new PaySmsCallback(outer.page, outer.context, outer.payInfo, card, Res.Strings.payProgressTip, card)
                .startTask(new String[]{outer.payInfo.getBasicInfo().mod_passwd, "", verifyCode, "1"});
    }
}
