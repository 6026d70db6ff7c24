/*
 * Pay-task callback for CardPayActivity that handles failures and extra-authentication replies by
 * changing the page in place. A ret_code of "700315" stops the SMS countdown and shows a confirm
 * dialog in place of the default failure handling. A need-auth reply stores add_pay_para for the
 * selected bank and reveals the extra input rows and a hint. onRetry, onPayResult, onPasswordInput
 * and onTimeout do nothing here.
 */
package com.zenbevio.secure.bind;

import android.content.Context;
import android.view.View;

import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;

import java.util.HashMap;

import org.json.JSONObject;

class PayFailureCallback extends BankCardPayTask {

    final CardPayActivity page;

    PayFailureCallback(CardPayActivity page, Context context, PayInfo payInfo, BankCard bankCard, int messageId, JSONObject fkData) {
        super(context, payInfo, bankCard, messageId, fkData);
        this.page = page;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPayResult(PayResult result) {
    }

    @Override
    public void onPayResultWithMsg(PayResult result, String ret_code, String ret_msg) {
        // A result that comes with a message is handed to the failure page together with its
        // ret_code.
        openFailurePage(page.activity, result, ret_code);
    }

    @Override
    public void onPasswordInput(String amtLimit) {
    }

    @Override
    public void handleFailure(JSONObject result, String ret_code, String ret_msg) {

        if ("700315".equals(ret_code)) {
            if (!page.smsTimer.isFinish())
                page.smsTimer.finish();
            page.showConfirmDialog(ret_msg);
        } else {
            super.handleFailure(result, ret_code, ret_msg);
        }

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onNeedAuth(JSONObject jsonObject) {
        page.layoutMode = "1";
        // The map is created on first use so the first need-auth reply has somewhere to store its
        // parameter.
        if ( page.basicInfo.mAddParams == null ) {
            page.basicInfo.mAddParams = new HashMap<>();
        }
        // Keyed by the selected bank's addition key; a missing add_pay_para is stored and applied
        // as an empty string.
        page.basicInfo.mAddParams.put( page.selectedBank.additionParamCardKey(), jsonObject.optString("add_pay_para", "") );
        page.applyRowFlags(true, jsonObject.optString("add_pay_para", ""));
        page.hintText.setText( jsonObject.optString("ret_msg", "") );
        page.hintText.setVisibility( View.VISIBLE );
        if ( !page.smsTimer.isFinish() )
            page.smsTimer.finish();
    }

    @Override
    public void onKeyboardHint(JSONObject jsonObject) {
        // binary_help defaults to an empty string when the reply lacks it.
        page.applyHelpFlags(jsonObject.optString("binary_help", ""));
    }
}
