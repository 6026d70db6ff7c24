/*
 * Hands the payment to a bank-specific service chosen by the request's bank code, and records the
 * outcome in the cached PayInfo. onCreate creates and starts the service, or stores an error
 * result when no service exists for the code. Results come in through the onPayResult callback or
 * are polled in onResume. onDestroy releases the service.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.service.BankPayService;
import com.zenbevio.secure.service.BankServiceFactory;
import com.zenbevio.secure.service.PayResultCallback;

public class BankServicePage extends BaseFragment implements PayResultCallback {

    BankPayService payService;
    PayInfo payInfo;

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assumes a PayInfo with a request is cached for activity.payId; a missing entry throws
        // here.
        payInfo = PayInfoCache.get(activity.payId);
        PayRequest payRequest = payInfo.getPayRequest();
        payService = BankServiceFactory.create(activity, payRequest.bank_code);
        // A null from the factory means the bank code has no service, so the fixed LE0011 error
        // result is stored and no payment starts.
        if (payService == null) {
            payInfo.setPayResult(new PayResult("{'ret_code':'LE0011','ret_msg':'交易异常，该SDK暂不支持此手机银行'}"));
        } else {
            payService.setCallback(this);
            payService.startPay();
        }

    }

    @Override
    public void onPayResult(@NonNull PayResult payResult) {
        payInfo.setPayResult(payResult);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        // Polling on every resume copies a result the service already holds into PayInfo, even
        // without the callback; a null result means nothing is ready yet.
        if (payService != null) {
            PayResult payResult = payService.getPayResult();
            if (payResult != null) {
                payInfo.setPayResult(payResult);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        if (payService != null) {
            payService.release();
            // Clearing the field makes later onResume calls skip the poll on a released service.
            payService = null;
        }
    }
}
