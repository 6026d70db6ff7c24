/*
 * Submits the SMS code for the card shown on SmsVerifyPage through SmsVerifyTask. A non-empty page
 * agreementNo takes precedence over the card's own agreement number. Spaces are removed from the
 * code, and with no card nothing is sent.
 */
package com.zenbevio.secure.bind;

import android.text.TextUtils;
import android.view.View;

/**
 * 确认提交时的点击事件
 */
class SmsConfirmClickListener implements View.OnClickListener {
    final SmsVerifyPage page;

    SmsConfirmClickListener(SmsVerifyPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.bankCard != null) {
            String oid_agreeno = page.bankCard.agreementno;
            if (!TextUtils.isEmpty(page.agreementNo)) {
                oid_agreeno = page.agreementNo;
            }
            String smsCode = page.smsCodeInput.getText().toString().replace(" ", "");
            new SmsVerifyTask(this, page.activity, page.payInfo).startTask(new String[]{oid_agreeno, smsCode});
        }
    }
}
