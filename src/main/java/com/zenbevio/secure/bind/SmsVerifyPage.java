/*
 * Page where the user enters a mobile number, requests an SMS code and submits it for a bank card
 * passed in the intent. onCreate sets the layout, binds views and listeners, shows the card's bank
 * and type, and ends any countdown still running on timer 5. The watchers post messages to
 * handler, which calls refreshNextButton or refreshSubmitButton. requestSmsCode starts the
 * countdown together with SendSmsTask, and SmsConfirmClickListener submits the code.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.crypto.CardValidator;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.ui.SmsVerifyLayout;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.dialog.BaseDialog;

/**
 * 短信认证输入页面
 */
public class SmsVerifyPage extends BaseFragment {
    private TextView bankNameView;
    private TextView cardTypeView;
    EditText mobileInput;
    InputSmsEditText smsCodeInput;
    Button nextButton;
    private Button submitButton;
    BaseDialog loadingDialog;
    /**
     * Taken from the intent; when it is null, no card details are shown and submit does nothing.
     */
    BankCard bankCard;
    PayInfo payInfo;
    /**
     * Not set anywhere on this page; when non-empty, SmsConfirmClickListener uses it in place of
     * the card's agreement number.
     */
    String agreementNo;
    // SMS
    SendSmsTimeCount smsTimer = null;

    /**
     * Created when the page is constructed, so it is bound to the looper of the constructing
     * thread.
     */
    Handler handler = new SmsTickHandler(this);

    private void bindViews() {
        bankNameView = (TextView) findView(Res.Id.bankNameText);
        cardTypeView = (TextView) findView(Res.Id.cardTypeText);
        mobileInput = (EditText) findView(Res.Id.mobileInput);
        smsCodeInput = (InputSmsEditText) findView(Res.Id.smsCodeInput);
        nextButton = (Button) findView(Res.Id.sendSmsButton);
        submitButton = (Button) findView(Res.Id.submitButton);
    }

    /**
     * Must run after bindViews. Example text: the card type followed by " | 尾号" and the last four
     * digits of cardno.
     */
    private void loadCardInfo() {
        payInfo = PayInfoCache.get(activity.payId);
        Intent intent = activity.getIntent();
        if (intent != null) {
            bankCard = intent.getParcelableExtra("intent_extra_bank_card");
            if (bankCard != null) {
                bankNameView.setText(bankCard.bankname);
                String cardType = bankCard.getCardTypeString();
                cardTypeView.setText(cardType + " | 尾号"
                        + ResourceHelper.getLastFour(bankCard.cardno));
                InputMethodUtils.requestFocus(mobileInput);
            }
        }
    }

    private void bindListeners() {
        mobileInput.addTextChangedListener(new MobileNumberWatcher(this));
        smsCodeInput.addTextChangedListener(new SmsCodeWatcher(this));
        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        nextButton.setOnClickListener(new SendSmsClickListener(this));
        submitButton.setOnClickListener(new SmsConfirmClickListener(this));
    }

    /**
     * 刷新下一步的按钮状态
     */
    final void refreshNextButton() {
        String mobileNumber = mobileInput.getText().toString().replace(" ", "");
        // Next is enabled only after the countdown ends and while a number is entered, so no
        // second request can start during a countdown.
        if (smsTimer.isFinish()) {
            if (ResourceHelper.isEmpty(mobileNumber)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * 刷新提交按钮的状态
     */
    final void refreshSubmitButton() {
        String verificationCodeInputText = smsCodeInput.getText().toString().replace(" ", "");
        // validateMobile toasts on an invalid number, so each refresh with an invalid number shows
        // the toast again.
        boolean mobileValid = validateMobile();
        if (mobileValid
                && (!ResourceHelper.isEmpty(verificationCodeInputText) && verificationCodeInputText.length() > 0)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 校验输入框中的号码，未通过时弹出提示
     *
     * @return 校验通过返回true，否则返回false
     */
    private boolean validateMobile() {
        String mobileNumber = mobileInput.getText().toString().replace(" ", "");
        boolean ret = CardValidator.isValidMobile(mobileNumber);
        if (!ret) {
            ResourceHelper.showCenteredToast(activity, Res.Str.invalidMobile, Toast.LENGTH_SHORT);
        }
        return ret;
    }

    final void requestSmsCode() {
        String mobileNumber = mobileInput.getText().toString().replace(" ", "");

        // The countdown starts before the task, which disables the next button on its next
        // refresh.
        if (CardValidator.isValidMobile(mobileNumber)) {
                smsTimer.start();
                new SendSmsTask(this, activity, payInfo, bankCard).startTask(new String[]{mobileNumber});

        } else {
            ResourceHelper.showCenteredToast(activity, Res.Str.invalidMobile, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Built at construction and registered on the timer at the end of onCreate.
     */
    SendSmsTimeCount.OnTimeTick timeTickListener = new SmsTimeTickListener(this);

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout goes straight onto the activity, and bindViews finds its views there
        // afterwards.
        activity.setContentView(new SmsVerifyLayout(activity));
        bindViews();
        bindListeners();
        loadCardInfo();
        // Timer 5 is ended if it is still counting, so the next button is not locked out when the
        // page opens.
        smsTimer = SendSmsTimeCount.getTimeCount(5);
        if (!smsTimer.isFinish()) {
            smsTimer.finish();
        }
        smsTimer.setTimeTickListener(timeTickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        // Dismisses whatever loading dialog the tasks left in the field.
        ResourceHelper.dismissDialog(loadingDialog);
    }
}
