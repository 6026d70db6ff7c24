/*
 * Pay-task callback for the SMS step of CardPayActivity. A plain result is stored on payInfo, and
 * a result with a message opens the failure page. A ret_code of "700315" shows the page's confirm
 * dialog in place of the default failure handling. Timeouts and need-auth replies build new
 * dialogs for dialogCard, which is passed separately from the card the pay task itself uses, and
 * store them on the page.
 */
package com.zenbevio.secure.bind;

import android.content.Context;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialog;

import org.json.JSONObject;

/**
 * Callback for the SMS pay step. dialogCard is the card the follow-up dialogs are built for.
 */
class PaySmsCallback extends BankCardPayTask {

    final CardPayActivity page;

    final BankCard dialogCard;

    PaySmsCallback(CardPayActivity page, Context context, PayInfo payInfo, BankCard bankCard, String text, BankCard dialogCard) {
        super(context, payInfo, bankCard, text);
        this.page = page;
        this.dialogCard = dialogCard;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPayResult(PayResult result) {
        payInfo.setPayResult(result);
    }

    @Override
    public void onPayResultWithMsg(PayResult result, String ret_code, String ret_msg) {
        openFailurePage(page.activity, result, ret_code);
    }

    @Override
    public void onPasswordInput(String amtLimit) {
    }

    @Override
    public void handleFailure(JSONObject result, String ret_code, String ret_msg) {
        if ("700315".equals( ret_code )) {
            page.showConfirmDialog( ret_msg );
        } else {
            super.handleFailure(result, ret_code, ret_msg);
        }
    }

    @Override
    public void onTimeout() {

        // On timeout, start countdown 3, then reopen the SMS dialog for dialogCard.
        SendSmsTimeCount sendSmsTimeCount = SendSmsTimeCount.getTimeCount(3);
        sendSmsTimeCount.start();
        // The new dialog replaces page.smsDialog and takes mod_passwd from BasicInfo.
        page.smsDialog = new PaySmsDialog(page.activity, payInfo, dialogCard, payInfo.getBasicInfo().mod_passwd, "");
        page.smsDialog.show();
    }

    @Override
    public void onNeedAuth(JSONObject jsonObject) {
        // The reply's add_pay_para goes to the dialog; optString returns an empty string when the
        // key is absent.
        page.completeInfoDialog = new CompletePayInfoDialog(context, payInfo, dialogCard, payInfo.getBasicInfo().mod_passwd, "", jsonObject.optString("add_pay_para"));
        page.completeInfoDialog.show();
        // The exit flag and the completion listener, which holds this callback, are set only after
        // show.
        page.completeInfoDialog.setExitSDK(true);
        page.completeInfoDialog.setCompleteListner(new CompleteInfoListener(this));
    }
}
