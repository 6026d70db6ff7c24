/*
 * Runs SmsVerifyPage button refreshes on the handler's thread. Message 1 refreshes the next button
 * and message 2 the submit button; any other code is ignored.
 */
package com.zenbevio.secure.bind;

import android.os.Handler;
import android.os.Message;

/**
 * 1：刷新下一步按钮；2：刷新提交按钮
 */
class SmsTickHandler extends Handler {
    final SmsVerifyPage page;

    SmsTickHandler(SmsVerifyPage page) {

        this.page = page;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 1:
                page.refreshNextButton();
                break;
            case 2:
                page.refreshSubmitButton();
                break;
        }
    }
}
