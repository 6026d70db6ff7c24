/*
 * Drives the card-signing form. onSetup loads the cached PayInfo for the activity's payKey, copies
 * the bank code and card type into bankItem, sets SignCardView as the content, starts the
 * bank-parameter query and then binds the views. The bank_para flag string decides which of the
 * credit and debit layouts are shown. Those visibilities in turn decide which inputs isInputValid
 * and updateGetCodeButton require. sendMessage posts codes 1 and 2 to a SignCardHandler, which
 * refreshes the get-code and sign buttons. Both buttons end in requestSmsCode, which starts the
 * countdown and runs SmsCodeRequest.
 */
package com.zenbevio.secure.bind;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.AgreementHelper;
import com.zenbevio.secure.crypto.CardValidator;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.ui.SignCardView;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.RepaymentDetailDialog;

import java.util.List;

public class SignCardFragment extends BaseFragment implements View.OnClickListener
{

    /*计时器*/
    private SendSmsTimeCount smsTimer = null;

    /**
     * Created up front so getBankItem never returns null. onSetup overwrites bankcode and cardtype
     * only when a sign mode exists.
     */
    private BankItem bankItem = new BankItem();

    /*交易请求*/
    private PayRequest payRequest;
    /*支付*/
    private PayInfo payInfo;

    /**
     * Taken from payInfo in onSetup. It may be null, and the code guards each use of it.
     */
    private SignCardMode signCardMode;


    List agreementList = null;

    private BaseDialog baseDialog;

    private RepaymentDetailDialog repaymentDialog = null;

    private TextView bankNoText;
    private PhoneStateImageView phoneStateView;
    private PhoneNumberEdit phoneEdit;
    private Button signButton;
    private CAPTCHAEdit captchaEdit;
    private LinearLayout creditLayout;
    private LinearLayout debitLayout;
    private CVVEdit cvvEdit;
    private ValidTimeTextView validTimeView;
    private TextView bankNameText;
    private TextView acctNameText;
    private TextView idNoText;
    private TextView traderNameText;
    Button getCodeButton;
    /*帮助*/
    private HelpTextView helpView;
    private TextView repaymentDetailView;

    private LinearLayout repaymentLayout;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates this
     * fragment, so button refreshes run on that thread.
     */
    private Handler handler = new SignCardHandler(this);

    /**
     * 发送验证码请求，并开始倒计时
     *
     * @param captchaInput
     */
    private void requestSmsCode(String captchaInput,String msg)
    {
        // The countdown starts before the request. While it runs, the get-code button stays
        // disabled.
        smsTimer.start();
        // The valid time and CVV are read without blanks even when their layouts are hidden, and
        // they are sent as they are.
        String timeString = validTimeView.getValidString();
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest(this, activity, payInfo,msg,captchaInput);
        // Argument order is captcha, phone without blanks, valid time, CVV, then oid_userno. The
        // captcha is also passed to the SmsCodeRequest constructor.
        smsCodeRequest.execute(new String[]{captchaInput, phoneEdit.toStringWithoutBlank(), timeString, cvvEdit.toStringWithoutBlank(), payRequest.oid_userno});
    }

    /**
     * 控制信用卡布局的显隐
     *
     * @param bank_para
     */
    private boolean showCreditLayout(String bank_para)
    {
        boolean flag = false;
        // bank_para is read as a flag string. Index 6 equal to '1' shows the credit layout, and
        // index 5 independently controls the debit layout. For example, "0000011" shows both and
        // returns true, while "00000" hides both because it is too short for either index.
        if (bank_para != null && bank_para.length() >= 7
                && bank_para.charAt(6) == '1')
        {
            creditLayout.setVisibility(View.VISIBLE);
            flag = true;
        }
        else
        {
            creditLayout.setVisibility(View.GONE);
        }
        if (bank_para != null && bank_para.length() >= 6
                && bank_para.charAt(5) == '1')
        {
            debitLayout.setVisibility(View.VISIBLE);
        }
        else
            debitLayout.setVisibility(View.GONE);
        // The result reflects only the credit layout; initViews discards it.
        return flag;
    }

    /**
     * 查询绑卡参数
     *
     * @param bankCode
     */
    private void queryBankPara(String bankCode)
    {
        // The bank code may be the default from BankItem when onSetup had no sign mode.
        new BankParaQuery(this,activity,null, payInfo,bankCode,true).execute(new String[0]);
    }

    /**
     * 显示帮助信息
     *
     * @param bank_para
     */
    private void showHelpIcon(String bank_para)
    {
        // Nothing changes for an empty flag string. Index 4 equal to '1' reveals the phone-state
        // icon and the help text.
        if (!ResourceHelper.isEmpty(bank_para))
        {
            Drawable helpIcon = ResourceHelper.loadDrawableFromAssets(activity, "ll_help_hint");
            if (bank_para.charAt(4) == '1')
            {
                /*显示银行预留提示*/
                phoneStateView.setVisibility(View.VISIBLE);
                phoneStateView.setImageDrawable(helpIcon);
                helpView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registered on smsTimer at the end of onSetup, not here, because the timer does not exist yet
     * at field initialisation.
     */
    SendSmsTimeCount.OnTimeTick timeTickListener = new CountdownTickListener(this);

    private void initViews()
    {
        repaymentLayout = (LinearLayout) findView(Res.Id.repaymentLayout);
        traderNameText = (TextView) findView(Res.Id.traderName);
        acctNameText = (TextView) findView(Res.Id.acctName);
        idNoText = (TextView) findView(Res.Id.idNo);
        bankNoText = (TextView) findView(Res.Id.bankNo);
        // The account name, ID number and card number are masked before display and are left blank
        // without a request.
        if(payRequest!=null){
            acctNameText.setText(ResourceHelper.maskName(payRequest.acct_name) );
            idNoText.setText(ResourceHelper.maskMiddle(payRequest.id_no));
            bankNoText.setText(ResourceHelper.maskCardNumber(payRequest.bank_no));
        }
        bankNameText = (TextView) findView(Res.Id.bankName);
        if(signCardMode != null)
        {
            // Card type "0" gets the debit label; any other value gets the credit label.
            String cardTypeLabel =   !signCardMode.cardtype.equals("0")  ?  "  信用卡"  :"  借记卡"  ;
            bankNameText.setText( signCardMode.bankname  + cardTypeLabel );
        }

        phoneEdit = (PhoneNumberEdit) findView(Res.Id.phoneEdit);
        phoneEdit.setProxy(this);
        captchaEdit = (CAPTCHAEdit) findView(Res.Id.captchaEdit);
        captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchaEdit.setProxy(this);
        getCodeButton = (Button) findView(Res.Id.confirmButton);
        signButton = (Button) findView(Res.Id.sendSmsButton);
        getCodeButton.setOnClickListener(this);
        signButton.setOnClickListener(this);

        creditLayout = (LinearLayout) findView(Res.Id.creditLayout);
        debitLayout = (LinearLayout) findView(Res.Id.debitLayout);
        // With no sign mode, null hides both layouts, so only the phone number is required.
        showCreditLayout(signCardMode == null ? null : signCardMode.bank_para);

        cvvEdit = (CVVEdit) findView(Res.Id.cvvEdit);
        cvvEdit.setProxy(this);
        validTimeView = (ValidTimeTextView) findView(Res.Id.validTime);
        validTimeView.setProxy(this);
        validTimeView.setValidTime(2000,1);
        phoneStateView = (PhoneStateImageView) findView(Res.Id.phoneState);
        phoneStateView.setProxy(this);
        repaymentDetailView =  (TextView) findView(Res.Id.repaymentDetail);
        repaymentDetailView.setOnClickListener(this);
        helpView = (HelpTextView) findView(Res.Id.helpText);
        helpView.setProxy(this);
        // The help view takes the basic info and dialog at bind time, so later changes to either
        // field are not seen here.
        helpView.setBasicInfo(payInfo.getBasicInfo());
        helpView.setBaseDialog(baseDialog);
        updateTitle();
        updateTraderName();
    }

    private void updateTitle()
    {
        // Product "7", and product "6" with a non-empty repayment_plan, hide the repayment area.
        if (payRequest != null && payRequest.pay_product.equals("7"))
        {
            repaymentLayout.setVisibility(View.GONE);
        }
        else if (payRequest != null && payRequest.pay_product.equals("6")){
            if(!TextUtils.isEmpty(payRequest.repayment_plan)){
                repaymentLayout.setVisibility(View.GONE);
                SpannableString titleString = new SpannableString(Res.Strings.repaymentPlanTitle);
                titleString.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByKey(activity, "ll_stand_blue_color")), 0, titleString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // Products 1, 6 and 7 use the product agreement text; every other product uses the generic
        // agreement text.
        SpannableString repaymentSpannable = new SpannableString(payInfo.getPayRequest().pay_product.equals("1") || payInfo.getPayRequest().pay_product.equals("6") || payInfo.getPayRequest().pay_product.equals("7") ? Res.Strings.productAgreementText : Res.Strings.agreementText);
        // The blue span runs from index 2 to the end, so the first two characters keep the default
        // colour. For a 10-character text, characters 2 to 9 are blue.
        repaymentSpannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByKey(activity,
                        "ll_stand_blue_color")), 2, repaymentSpannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        repaymentDetailView.setText(repaymentSpannable);

    }

    private void updateTraderName() {
        // Product "6" hides the repayment area instead of showing the trader name. Without both a
        // sign mode and a request, nothing changes.
        if (signCardMode != null && payRequest != null) {
            /*产品类型为6时隐藏该区域*/
            if (!"6".equals(payRequest.pay_product)) {
                traderNameText.setText(signCardMode.name_trader);
            } else {
                repaymentLayout.setVisibility(View.GONE);
            }
        }
    }

    private void checkProduct()
    {
        if(payInfo.getPayRequest().getPay_product().equals("6"))
        {
        }
    }

    /**
     * 根据输入内容更新发送按钮状态
     */
    final void updateSignButton()
    {
        // Unlike updateGetCodeButton, this does not check the timer, so signing can be enabled
        // during the countdown.
        String captcha = captchaEdit.toStringWithoutBlank();
        // Signing needs valid required inputs and a non-empty captcha.
        if (!isInputValid() || ResourceHelper.isEmpty(captcha))
        {
            signButton.setEnabled(false);
        }
        else
        {
            signButton.setEnabled(true);
        }
    }

    /**
     * 倒计时结束且输入有效时启用确定按钮
     */
    final void updateGetCodeButton()
    {
        // The rules below must match isInputValid, which onClick uses to re-check get-code.
        String phoneNumber = phoneEdit.toStringWithoutBlank();
        String cvvString = cvvEdit.toStringWithoutBlank();
        String validString = validTimeView.toStringWithoutBlank();
        // Get-code stays disabled while the SMS countdown runs.
        if (smsTimer.isFinish())
        {
            // With the phone field hidden, nothing is required and get-code is
            // enabled.
            if (View.GONE != phoneEdit.getVisibility())
            {
                /*手机号、信用卡CVV2为必填*/
                if(debitLayout.getVisibility() == View.VISIBLE && creditLayout.getVisibility() == View.GONE)
                {
                    // The CVV must be exactly 3 characters, so "12" or "1234" keeps get-code
                    // disabled.
                    if(!CardValidator.isValid(phoneNumber) || cvvString.length() != 3)
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);
                }
                /*手机号、信用卡CVV2、有效期都为必填*/
                else if(debitLayout.getVisibility() == View.VISIBLE && creditLayout.getVisibility() == View.VISIBLE)
                {
                    if(!CardValidator.isValid(phoneNumber) || cvvString.length() != 3 || ResourceHelper.isEmpty(validString))
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);
                }
                /*只有手机号为必填*/
                else if(debitLayout.getVisibility() == View.GONE && creditLayout.getVisibility() == View.GONE)
                {
                    if(!CardValidator.isValid(phoneNumber))
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);
                }
                /*手机号、有效期为必填*/
                else if(debitLayout.getVisibility() == View.GONE && creditLayout.getVisibility() == View.VISIBLE)
                {
                    if(!CardValidator.isValid(phoneNumber) || ResourceHelper.isEmpty(validString))
                        getCodeButton.setEnabled(false);
                    else
                        getCodeButton.setEnabled(true);
                }
            }
            else
            {
                /*手机号、信用卡CVV2、有效期都为选填*/
                getCodeButton.setEnabled(true);
            }
        }
        else
        {
            getCodeButton.setEnabled(false);
        }
    }

    /**
     * 检查当前输入是否有效
     *
     */
    private boolean isInputValid()
    {
        // Starting at false means any layout combination outside the four branches counts as
        // invalid.
        boolean ret = false;
        String phoneNumber = phoneEdit.toStringWithoutBlank();
        String cvvString = cvvEdit.toStringWithoutBlank();
        String validString = validTimeView.toStringWithoutBlank();
        if (View.GONE != phoneEdit.getVisibility())
        {
            /*手机号、信用卡CVV2为必填*/
            if(debitLayout.getVisibility() == View.VISIBLE && creditLayout.getVisibility() == View.GONE)
            {
                if(CardValidator.isValid(phoneNumber) && cvvString.length() == 3)
                    ret = true;
            }
            /*手机号、信用卡CVV2、有效期都为必填*/
            else if(debitLayout.getVisibility() == View.VISIBLE && creditLayout.getVisibility() == View.VISIBLE)
            {
                if(CardValidator.isValid(phoneNumber) && cvvString.length() == 3 && !ResourceHelper.isEmpty(validString))
                    ret = true;
            }
            /*只有手机号为必填*/
            else if(debitLayout.getVisibility() == View.GONE && creditLayout.getVisibility() == View.GONE)
            {
                if(CardValidator.isValid(phoneNumber))
                    ret = true;
            }
            /*手机号、有效期为必填*/
            else if(debitLayout.getVisibility() == View.GONE && creditLayout.getVisibility() == View.VISIBLE)
            {
                if(CardValidator.isValid(phoneNumber) && !ResourceHelper.isEmpty(validString))
                    ret = true;
            }
        }
        else
        {
            /*手机号、信用卡CVV2、有效期都为选填*/
            ret = true;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onSetup(Bundle savedState)
    {
        // payInfo is used without null checks from here on, so a cache entry must exist for
        // payKey.
        payInfo = PayInfoCache.get(activity.payKey);
        signCardMode = payInfo.getmSignCardMode();

        payRequest = payInfo.getPayRequest();

        if (signCardMode != null)
        {
            bankItem.bankcode = signCardMode.bankcode;
            bankItem.cardtype = signCardMode.cardtype;
        }

        // The content view must be set before initViews, because every findView lookup depends on
        // it.
        activity.setContentView(new SignCardView(activity));
        queryBankPara(bankItem.bankcode);

        initViews();
        checkProduct();

        // smsTimer is created after initViews, so updateGetCodeButton, cancelSmsTimer and
        // requestSmsCode must not run before onSetup completes.
        smsTimer = SendSmsTimeCount.getTimeCount(4);
        smsTimer.setTimeTickListener(timeTickListener);
    }

    @Override
    public void onCvvChanged(Editable editable)
    {
        String cvv = editable.toString();
        // A complete 3-digit CVV moves the user straight on to date selection.
        if (!ResourceHelper.isEmpty(cvv) && cvv.length() == 3)
        {
            validTimeView.selectDate();
        }
    }

    @Override
    public void onPhoneChanged(Editable editable)
    {

        String phone = editable.toString();
        // The length is checked on the raw Editable, which still includes any blanks, whereas
        // validation strips them with toStringWithoutBlank.
        if (!ResourceHelper.isEmpty(phone) && editable.length() == 13)
        {
            InputMethodUtils.focusView(captchaEdit);
        }
    }

    @Override
    public void hideTitle(Bundle savedState) {
        findView(Res.Id.titleBar).setVisibility(View.GONE);
    }

    @Override
    public void onShown()
    {
    }

    @Override
    public void onHidden()
    {
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void cancelSmsTimer()
    {
        // finish is called only while the countdown is still running.
        if (!smsTimer.isFinish())
        {
            smsTimer.finish();
        }
    }

    @Override
    public void sendMessage(int what)
    {
        // The codes are handled by SignCardHandler: 1 refreshes get-code and 2 refreshes sign.
        handler.obtainMessage(what).sendToTarget();
    }

    @Override
    public void focusPhoneInput()
    {
        // 聚焦手机号码edittext
        InputMethodUtils.focusView(phoneEdit);
    }

    @Override
    public BankItem getBankItem()
    {
        // This returns the shared instance, so a caller's changes are seen by this fragment.
        return bankItem;
    }

    // ---------- Implemented of OnClickListener ----------

    @Override
    public void onClick(View v)
    {
        // Clicks are matched by view reference against the bound fields.
        if (v == getCodeButton)
        {
            // Get-code re-checks the inputs and sends the request with an empty captcha and
            // message. The sign button needs a non-empty captcha.
            if (!isInputValid())
                return;
            requestSmsCode("","");
        }
        else if (v == signButton)
        {
            String captchaInput = captchaEdit.toStringWithoutBlank();
            // An empty captcha is ignored silently. Otherwise the submit progress text is passed
            // as the request message.
            if(captchaInput.length() > 0)
                requestSmsCode(captchaInput,  Res.Strings.submitProgressText);
        }
        else if (v == repaymentDetailView) {
            // agreementList is passed unchanged; this class never assigns it.
            AgreementHelper.showAgreementDialog(activity, payInfo, agreementList);
        }
    }

}
