/*
 * Drives a card-payment form. The user types a card number, its first ten digits start a
 * background bank query, and the chosen bank entry decides which extra rows appear: account name,
 * CVV and card valid time. Field-change callbacks move input focus along the form, and
 * updateSmsButton and updatePayButton enable the two buttons. validateForm checks the visible
 * rows, buildBankCard turns them into a BankCard, and submitPay or requestSms passes that card to
 * background tasks with mod_passwd and layoutMode. Typed text is logged with timing gaps into
 * fkRecords, which buildFkData wraps as JSON for the payment task.
 */
package com.zenbevio.secure.bind;

import android.app.Activity;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.crypto.AgreementHelper;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.BankFinder;
import com.zenbevio.secure.crypto.CardValidator;
import com.zenbevio.secure.crypto.IdNumberValidator;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.crypto.idcard.IdNumberInfo;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.pay.BankCardQueryTask;
import com.zenbevio.secure.ui.KeyboardStateLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.BankCardNoEdit;
import com.zenbevio.secure.widget.BankCardStateImageView;
import com.zenbevio.secure.widget.BasePayInfoTipImageView;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.CVVStateImageView;
import com.zenbevio.secure.widget.ChooseBankCardTextView;
import com.zenbevio.secure.widget.ChooseBankImageView;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.IDInfoImageView;
import com.zenbevio.secure.widget.IDNumberEdit;
import com.zenbevio.secure.widget.IDValidEdit;
import com.zenbevio.secure.widget.LLCheckBox;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.SupportBankNumberTextView;
import com.zenbevio.secure.widget.UserNameEdit;
import com.zenbevio.secure.widget.ValidTimeStateImageView;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.CompletePayInfoDialog;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialog;
import com.zenbevio.secure.widget.dialog.PaySmsDialogPreCard;
import com.zenbevio.secure.widget.dialog.RepaymentDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, focus-change and checked-change listener on its own views, and is
 * handed to most field widgets through setProxy.
 */
public class CardPayActivity extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView agreementText;
    private TextView bankNameText;
    TextView hintText;
    TextView tipText;
    private TextView idTypeText;
    private BankCardNoEdit cardNoEdit;
    private UserNameEdit userNameEdit;
    private IDNumberEdit idNumberEdit;
    private ImageView expandImage;
    private IDValidEdit idValidEdit;
    private LLCheckBox longTermCheckBox;
    private CVVEdit cvvEdit;
    private PhoneNumberEdit phoneEdit;
    private CAPTCHAEdit captchaEdit;
    private ValidTimeTextView validTimeText;
    private ChooseBankCardTextView chooseBankText;
    private HelpTextView helpText;
    private SupportBankNumberTextView supportBankText;
    private ChooseBankImageView chooseBankImage;
    private BankCardStateImageView cardStateImage;
    private IDInfoImageView userNameTipImage;
    private IDInfoImageView idNumberTipImage;
    private PhoneStateImageView phoneStateImage;
    private ValidTimeStateImageView validTimeStateImage;
    private CVVStateImageView cvvStateImage;

    Button payButton;
    private Button smsButton;
    BankItem selectedBank;
    private PayInfo payInfo;
    BasicInfo basicInfo;
    PayRequest payRequest;

    BaseDialog dialog;
    CompletePayInfoDialog completeInfoDialog;

    View bankNameRow;
    View bankSelectRow;

    private View userNameRow;
    private View validTimeRow;
    private View cvvRow;
    private View cardNoRow;
    private View captchaRow;
    private View idTypeRow;
    private View validityRow;

    private LinearLayout formContainer;
    private LinearLayout bankSection;
    private LinearLayout normalProductRow;
    private LinearLayout repaymentRow;

    private KeyboardStateLayout keyboardView;
    private TextView productTypeText;
    private TextView goodsNameText;
    private TextView amountText;
    private TextView planNameText;
    private TextView planAmountText;
    private TextView planDetailText;
    private TextView repaymentDetailText;

    /**
     * Obtained in onCreate. submitPay starts it, refreshBankInfo finishes it, and updatePayButton
     * keeps the pay button disabled while it is still running.
     */
    SendSmsTimeCount smsTimer = null;
    /**
     * Holds the candidate bank entries for the current card prefix. loadBankForBin resets it to
     * null, and isCardLengthValid, showBankOptions and resolveBankFromInput read it.
     */
    List cardBinList = null;
    /**
     * Chooses between expandImage and idNumberTipImage in showSelectedBank. Each new bank query
     * resets it to false.
     */
    boolean manualMode = false;
    PaySmsDialog smsDialog = null;
    /**
     * When true, showBankName writes to bankNameRow instead of the chooser text, validateForm
     * checks the card length, and queryBankOnInput reports an unsupported card.
     */
    boolean bankResolved = false;
    /**
     * Unmasked name and ID number from the request. The form shows only masked copies, and if the
     * field text still equals the masked copy, the cached value is used instead.
     */
    private String cachedAcctName = "";
    private String cachedIdNo = "";
    /**
     * Either "0" or "1". When it is "1", showSelectedBank rebuilds the row order. It is also sent
     * as the fourth task argument.
     */
    String layoutMode = "0";
    BankCardQueryTask bankQueryTask = null;

    /**
     * loadBankForBin skips a new query when the prefix equals this key. refreshBankInfo clears it
     * when the number drops below ten digits.
     */
    String lastQueryKey = "";
    PaySmsDialogPreCard preCardDialog = null;
    /**
     * Copied into BankCard.idtype by buildBankCard.
     */
    String idType = "0";
    private RepaymentDetailDialog repaymentDialog = null;

    /**
     * A null value makes queryBankInfo fetch the list. The list is also handed to the agreement
     * dialog on click.
     */
    List agreementList = null;
    /**
     * One map per finished field, each with "input" and "fk_data" keys. bindListeners creates the
     * list.
     */
    private List fkRecords = null;
    private StringBuilder inputTrace = null;
    private long lastInputTime = 0;
    /**
     * Set when a view gains focus, so that the next trace entry starts without the "&" separator.
     */
    private boolean inputFocused = false;
    /**
     * Raised just before the form fills a field itself, so that appendInput drops exactly one
     * programmatic entry.
     */
    private boolean skipNextTrace = false;
    private JSONObject fkData = null;
    /**
     * True between onShow and onHide.
     */
    boolean resumed = false;
    public boolean autoFill = false;

    /**
     * showSelectedBank posts message 1 through it, and sendUiMessage posts any code given to it.
     */
    private Handler uiHandler = new PayStepHandler(this);
    SendSmsTimeCount.OnTimeTick timeTickListener = new SmsTimeTickListener(this);

    public CardPayActivity() {
    }

    /**
     * Removes all children and re-adds them in a fixed order: name, card number, validity, valid
     * time, CVV, captcha, hint. This undoes the reordering that applyRowFlags causes by moving
     * rows to the end. The visibility resets below run even when formContainer is null.
     */
    private void resetFormRows() {
        if (this.formContainer != null) {
            this.formContainer.removeAllViews();
            this.formContainer.addView(this.userNameRow);
            this.formContainer.addView(this.cardNoRow);
            this.formContainer.addView(this.validityRow);
            this.formContainer.addView(this.validTimeRow);
            this.formContainer.addView(this.cvvRow);
            this.formContainer.addView(this.captchaRow);
            this.formContainer.addView(this.hintText);
        }

        this.validityRow.setVisibility(View.GONE);
        this.userNameRow.setVisibility(View.GONE);
        this.validTimeRow.setVisibility(View.GONE);
        this.cvvRow.setVisibility(View.GONE);
        this.hintText.setVisibility(View.GONE);
    }

    /**
     * validateForm runs before the captcha check, so its toasts can appear even while the captcha
     * is still empty.
     */
    final void updateSmsButton() {
        String captcha = this.captchaEdit.toStringWithoutBlank();
        if (this.validateForm() && !ResourceHelper.isEmpty(captcha)) {
            this.smsButton.setEnabled(true);
        } else {
            this.smsButton.setEnabled(false);
        }

    }

    /**
     * Checks only that the fields are non-empty, not that they are valid. A running SMS countdown
     * always keeps the button off.
     */
    final void updatePayButton() {
        String idNoRaw = this.idNumberEdit.toStringWithoutBlank();
        String phoneRaw = this.phoneEdit.toStringWithoutBlank();
        if (this.smsTimer.isFinish()) {
            if (!ResourceHelper.isEmpty(idNoRaw) && !ResourceHelper.isEmpty(phoneRaw) && this.isUserNameFilled() && this.isCvvFilled()) {
                this.payButton.setEnabled(true);
            } else {
                this.payButton.setEnabled(false);
            }
        } else {
            this.payButton.setEnabled(false);
        }

    }

    /**
     * A hidden name row counts as filled, so it never blocks the pay button.
     */
    private boolean isUserNameFilled() {
        return this.userNameRow.getVisibility() != View.VISIBLE || !ResourceHelper.isEmpty(this.userNameEdit.toStringWithoutBlank());
    }

    private boolean isCvvFilled() {
        return this.cvvRow.getVisibility() != View.VISIBLE || !ResourceHelper.isEmpty(this.cvvEdit.toStringWithoutBlank());
    }

    /**
     * Checks run in this order: card length, name, ID number, validity date, CVV, phone. The first
     * failure shows a toast and returns false. An empty CVV in a visible row returns false without
     * a toast, and an empty validity date is accepted.
     */
    private boolean validateForm() {
        if (this.bankResolved && !this.isCardLengthValid(this.cardNoEdit.toStringWithoutBlank())) {
            ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidCardNoTip, Toast.LENGTH_SHORT);
            return false;
        } else {
            String maskName = ResourceHelper.maskName(this.cachedAcctName);
            String userNameRaw = this.userNameEdit.toStringWithoutBlank();
            // If the field still shows the masked form of the cached name, the user has not edited
            // it, so the unmasked cached name is checked instead of the masked text.
            boolean maskedNameDiffers = !maskName.equals(userNameRaw);
            if (maskedNameDiffers) {
                userNameRaw = this.userNameEdit.toStringWithoutBlank();
            } else {
                userNameRaw = this.cachedAcctName;
            }

            // A hidden name row has its text cleared rather than checked.
            if (this.userNameRow.getVisibility() != View.VISIBLE) {
                this.userNameEdit.setText("");
            } else if (!CardValidator.isChineseName(userNameRaw)) {
                ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidNameTip, Toast.LENGTH_SHORT);
                return false;
            }

            String maskMiddle = ResourceHelper.maskMiddle(this.cachedIdNo);
            String idNoRaw = this.idNumberEdit.toStringWithoutBlank();
            // Compared without regard to case, so a letter in the ID number matches in either
            // case.
            boolean maskedIdNoDiffers = !maskMiddle.equalsIgnoreCase(idNoRaw);
            if (maskedIdNoDiffers) {
                idNoRaw = this.idNumberEdit.toStringWithoutBlank();
            } else {
                idNoRaw = this.cachedIdNo;
            }

            if (IdNumberValidator.isValid(idNoRaw)) {
                if (this.validityRow.getVisibility() != View.VISIBLE) {
                    this.idValidEdit.setText("");
                } else {
                    String validRaw = this.idValidEdit.toStringWithoutBlank();
                    if (!ResourceHelper.isEmpty(validRaw) && !CardValidator.isValidDate(validRaw)) {
                        ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidValidityTip, Toast.LENGTH_SHORT);
                        return false;
                    }
                }

                String cvvRaw = this.cvvEdit.toStringWithoutBlank();
                if (this.cvvRow.getVisibility() != View.VISIBLE) {
                    this.cvvEdit.setText("");
                } else {
                    if (ResourceHelper.isEmpty(cvvRaw)) {
                        return false;
                    }

                    // A visible CVV must be exactly three characters long. For example, "12" or
                    // "1234" shows the CVV toast.
                    if (cvvRaw.length() != 3) {
                        ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidCvvTip, Toast.LENGTH_SHORT);
                        return false;
                    }
                }

                if (!CardValidator.isPhoneNumber(this.phoneEdit.toStringWithoutBlank())) {
                    ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidPhoneTip, Toast.LENGTH_SHORT);
                    return false;
                } else {
                    return true;
                }
            } else {
                ResourceHelper.showCenteredToast(this.activity, Res.Strings.invalidIdNoTip, Toast.LENGTH_SHORT);
                return false;
            }
        }
    }

    /**
     * A card number supplied in the request takes priority over typed text. A null bank number is
     * turned into an empty string, so the result is never null.
     */
    private String getCardNo() {
        String bankNo;
        if (!this.hasBankNo()) {
            bankNo = this.cardNoEdit.toStringWithoutBlank();
        } else {
            bankNo = this.payRequest.bank_no;
        }

        if (bankNo == null) {
            bankNo = "";
        }

        return bankNo;
    }

    /**
     * The countdown is started before the task so that the pay button stays disabled while the
     * request runs. The captcha widget gets the card's last four digits and the order amount, and
     * fkData is rebuilt from the records collected so far.
     */
    private void submitPay() {
        if (this.validateForm()) {
            this.smsTimer.start();
            BankCard bankCard = this.buildBankCard();
            this.captchaEdit.updateSmsInfo(ResourceHelper.getLastFour(bankCard.cardno), this.payInfo.getPayRequest().money_order);
            this.buildFkData();
            new PayFailureCallback(this, this.activity, this.payInfo, bankCard, 0, this.fkData).startTask(new String[]{this.payInfo.getBasicInfo().mod_passwd, "", "", this.layoutMode});
        }

    }

    /**
     * Does not call validateForm itself and relies on updateSmsButton having enabled the button.
     * The typed captcha travels as the third task argument, and the same BankCard is passed twice.
     */
    private void requestSms() {
        String captchaRaw = this.captchaEdit.toStringWithoutBlank();
        BankCard bankCard = this.buildBankCard();
        new PaySmsCallback(this, this.activity, this.payInfo, bankCard, Res.Strings.payProgressTip, bankCard).startTask(new String[]{this.payInfo.getBasicInfo().mod_passwd, "", captchaRaw, this.layoutMode});
    }

    final boolean hasBankNo() {
        return !ResourceHelper.isEmpty(this.payRequest.bank_no);
    }

    /**
     * Takes at most the first ten digits. For example, "6222021234567890" gives "6222021234",
     * while "62220" is returned whole.
     */
    final String getBinPrefix() {
        String cardNo = this.getCardNo();
        if (cardNo.length() < 10) {
            return cardNo;
        } else {
            return cardNo.substring(0, 10);
        }
    }

    /**
     * Leaves fkData unchanged when no record list exists. Otherwise it wraps the list under a
     * "records" key.
     */
    private void buildFkData() {
        if (this.fkRecords != null) {
            JSONArray array = new JSONArray(this.fkRecords);
            this.fkData = new JSONObject();

            try {
                this.fkData.putOpt("records", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // flagBits is a binary string; bit 64 reveals the name row, bit 4 the CVV row, bit 2 the valid-time row
    void applyRowFlags(boolean requestFocus, String flagBits) {
        View focusTarget = null;
        if (!ResourceHelper.isEmpty(flagBits)) {
            // Integer.parseInt with radix 2 accepts only 0 and 1 digits. For example, "1000110"
            // gives 70 = 64+4+2, which reveals all three rows. A row is moved to the end of the
            // container only if it is currently GONE. Focus goes to the name field first, then to
            // the CVV row, and never to the valid-time row.
            int flags = Integer.parseInt(flagBits, 2);

            if ((flags & 64) != 0 && this.userNameRow.getVisibility() == View.GONE) {
                this.formContainer.removeView(this.userNameRow);
                this.formContainer.addView(this.userNameRow);
                this.userNameRow.setVisibility(View.VISIBLE);
                focusTarget = this.userNameEdit;
            }

            if ((flags & 4) != 0 && this.cvvRow.getVisibility() == View.GONE) {
                this.formContainer.removeView(this.cvvRow);
                this.formContainer.addView(this.cvvRow);
                this.cvvRow.setVisibility(View.VISIBLE);
                if (focusTarget == null) {
                    focusTarget = this.cvvRow;
                }
            }

            if ((flags & 2) != 0 && this.validTimeRow.getVisibility() == View.GONE) {
                this.formContainer.removeView(this.validTimeRow);
                this.formContainer.addView(this.validTimeRow);
                this.validTimeRow.setVisibility(View.VISIBLE);
            }

            if (focusTarget != null && requestFocus) {
                focusTarget.requestFocus();
            }
            return;
        }
    }


    /**
     * Before a bank is resolved, the name goes into the chooser text. Afterwards it goes into the
     * separate bank-name row.
     */
    private void showBankName(BankItem bankItem) {
        String cardTypeStr = bankItem.getCardTypeString();
        if (!this.bankResolved) {
            this.chooseBankText.setText(bankItem.bankname + "  " + cardTypeStr);
        } else {
            this.bankNameRow.setVisibility(View.VISIBLE);
            this.bankNameText.setText(bankItem.bankname + "  " + cardTypeStr);
        }

    }

    /**
     * Returns true as soon as any entry's cardlength, parsed as an integer, equals the number's
     * length. For example, a 16-digit number with entries of lengths 19 and 16 is valid. The loop
     * expects cardBinList to be non-null.
     */
    private boolean isCardLengthValid(String cardNo) {
        Iterator iterator = this.cardBinList.iterator();

        int cardLength;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            BankItem binItem = (BankItem) iterator.next();
            cardLength = Integer.parseInt(binItem.cardlength);
        } while (cardNo.length() != cardLength);

        return true;
    }

    // Reads one position of the selected bank's additional-parameter flag string
    private boolean hasAddParamFlag(int flagIndex) {
        String flagString;
        // Returns false when the basic info has no additional-parameter map or no bank is
        // selected yet, because the lookup key comes from the selected bank.
        if (this.basicInfo.mAddParams != null && this.selectedBank != null) {
            flagString = this.basicInfo.mAddParams.get(this.selectedBank.additionParamCardKey());
            // The length check of at least 7 keeps indices 0 to 6 in range. For example, with
            // "0100011", index 1 gives true and index 2 gives false.
            return flagString != null && flagString.length() >= 7 && flagString.charAt(flagIndex) == '1';
        } else {
            return false;
        }
    }

    /**
     * The name row is also shown whenever the request already carries an account name, whatever
     * the flag says.
     */
    private boolean needsAcctName(String flagString) {
        return flagString != null && flagString.length() >= 2 && flagString.charAt(1) == '1'
                || payRequest != null && !ResourceHelper.isEmpty(payRequest.acct_name);
    }

    private boolean needsCvv(String flagString) {
        return flagString != null && flagString.length() >= 6 && flagString.charAt(5) == '1';
    }

    private boolean needsValidTime(String flagString) {
        return flagString != null && flagString.length() >= 7 && flagString.charAt(6) == '1';
    }

    /**
     * The bank code is passed to the agreement task. Once agreementList is non-null, the method
     * does nothing.
     */
    private void queryBankInfo(String bankCode) {
        if (this.agreementList == null) {
            // The agreement list is fetched only once per bank query. loadBankForBin resets
            // agreementList to null.
            new BankAgreementListTask(this, this.activity, null, this.payInfo, bankCode, true).startTask(new String[0]);
            return;
        }
    }

    /**
     * Dismisses any earlier dialog first, so the field holds only the latest one.
     */
    final void showConfirmDialog(String message) {
        ResourceHelper.dismissDialog(this.dialog);
        this.dialog = MessageDialog.show(this.activity, message, new ConfirmClickListener(this), Res.Strings.dialogPositiveText, new CancelClickListener(this), Res.Strings.dialogNegativeText);
        this.dialog.title(Res.Strings.dialogTitle);
    }

    /**
     * Expects at least five characters. Positions 0, 1, 3 and 4 control the card, name, ID and
     * phone hint icons, and position 2 is not read. Any non-empty string shows helpText.
     */
    final void applyHelpFlags(String flagString) {
        if (!ResourceHelper.isEmpty(flagString)) {
            Drawable drawable = ResourceHelper.loadDrawableFromAssets(CardPayActivity.this.activity, "ll_help_hint");
            if (flagString.charAt(0) == '1') {
                CardPayActivity.this.cardStateImage.setVisibility(View.VISIBLE);
                CardPayActivity.this.cardStateImage.setImageDrawable(drawable);
            }

            if (flagString.charAt(1) == '1') {
                CardPayActivity.this.userNameTipImage.setVisibility(View.VISIBLE);
                CardPayActivity.this.userNameTipImage.setImageDrawable(drawable);
            }

            if (flagString.charAt(3) == '1') {
                CardPayActivity.this.idNumberTipImage.setVisibility(View.VISIBLE);
                CardPayActivity.this.idNumberTipImage.setImageDrawable(drawable);
            }

            if (flagString.charAt(4) == '1') {
                CardPayActivity.this.phoneStateImage.setVisibility(View.VISIBLE);
                CardPayActivity.this.phoneStateImage.setImageDrawable(drawable);
            }

            CardPayActivity.this.helpText.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Must run after onCreate has set payInfo, basicInfo and payRequest, because it reads all
     * three. It ends with updateProductView, which needs idTypeRow and the product views bound
     * above.
     */
    private void bindViews() {
        this.keyboardView = (KeyboardStateLayout) this.findView(Res.Id.keyboardLayout);
        this.bankNameRow = this.findView(Res.Id.bankNameRow);
        this.bankSelectRow = this.findView(Res.Id.bankSelectRow);
        this.formContainer = (LinearLayout) this.findView(Res.Id.formContainer);
        this.bankSection = (LinearLayout) this.findView(Res.Id.bankSection);
        this.normalProductRow = (LinearLayout) this.findView(Res.Id.normalProductRow);
        this.repaymentRow = (LinearLayout) this.findView(Res.Id.repaymentRow);
        this.userNameRow = this.findView(Res.Id.userNameRow);
        this.validTimeRow = this.findView(Res.Id.validTimeRow);
        this.cvvRow = this.findView(Res.Id.cvvRow);
        this.cardNoRow = this.findView(Res.Id.cardNoRow);
        this.captchaRow = this.findView(Res.Id.captchaRow);
        this.goodsNameText = (TextView) this.findView(Res.Id.goodsName);
        this.amountText = (TextView) this.findView(Res.Id.amount);
        this.agreementText = (TextView) this.findView(Res.Id.agreement);
        this.hintText = (TextView) this.findView(Res.Id.hint);
        this.planNameText = (TextView) this.findView(Res.Id.planName);
        this.planAmountText = (TextView) this.findView(Res.Id.planAmount);
        this.planDetailText = (TextView) this.findView(Res.Id.planDetail);
        this.repaymentDetailText = (TextView) this.findView(Res.Id.repaymentDetail);
        SpannableString agreementSpannable;
        if (!this.payInfo.isAuthPayType()) {
            agreementSpannable = new SpannableString(Res.Strings.agreementText);
        } else {
            agreementSpannable = new SpannableString(Res.Strings.authAgreementText);
        }

        // The colour span starts at index 2 and runs to the end, so the first two characters keep
        // the default colour.
        agreementSpannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByKey(this.activity, "ll_stand_blue_color")), 2, agreementSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.agreementText.setText(agreementSpannable);
        this.bankNameText = (TextView) this.findView(Res.Id.bankName);
        this.chooseBankText = (ChooseBankCardTextView) this.findView(Res.Id.chooseBankText);
        this.chooseBankText.setProxy(this);
        this.chooseBankText.setBasicInfo(this.basicInfo);
        this.cardStateImage = (BankCardStateImageView) this.findView(Res.Id.cardState);
        this.cardStateImage.setProxy(this);
        this.userNameTipImage = (IDInfoImageView) this.findView(Res.Id.userNameTip);
        this.userNameTipImage.setProxy(this);
        this.userNameTipImage.setBasicInfo(this.basicInfo);
        this.userNameTipImage.setBaseDialog(this.dialog);
        this.idNumberTipImage = (IDInfoImageView) this.findView(Res.Id.idNumberTip);
        this.idNumberTipImage.setProxy(this);
        this.idNumberTipImage.setBasicInfo(this.basicInfo);
        this.idNumberTipImage.setBaseDialog(this.dialog);
        this.phoneStateImage = (PhoneStateImageView) this.findView(Res.Id.phoneState);
        this.phoneStateImage.setProxy(this);
        this.cardNoEdit = (BankCardNoEdit) this.findView(Res.Id.cardNoEdit);
        this.cardNoEdit.setProxy(this);
        this.userNameEdit = (UserNameEdit) this.findView(Res.Id.userNameEdit);
        this.userNameEdit.setProxy(this);
        this.idNumberEdit = (IDNumberEdit) this.findView(Res.Id.idNumberEdit);
        this.idNumberEdit.setProxy(this);
        this.expandImage = (ImageView) this.findView(Res.Id.expandImage);
        this.expandImage.setOnClickListener(this);
        this.validityRow = this.findView(Res.Id.validityRow);
        this.validityRow.setVisibility(View.GONE);
        this.idValidEdit = (IDValidEdit) this.findView(Res.Id.idValidEdit);
        this.idValidEdit.setProxy(this);
        this.longTermCheckBox = (LLCheckBox) this.findView(Res.Id.longTermCheckBox);
        this.longTermCheckBox.setOnCheckedChangeListener(this);
        BasePayInfoTipImageView tipImage = (BasePayInfoTipImageView) this.findView(Res.Id.validityTip);
        tipImage.setBasicInfo(this.basicInfo);
        tipImage.setBaseDialog(this.dialog);
        this.cvvEdit = (CVVEdit) this.findView(Res.Id.cvvEdit);
        this.cvvEdit.setProxy(this);
        this.phoneEdit = (PhoneNumberEdit) this.findView(Res.Id.phoneEdit);
        this.phoneEdit.setProxy(this);
        this.captchaEdit = (CAPTCHAEdit) this.findView(Res.Id.captchaEdit);
        this.captchaEdit.setProxy(this);
        this.captchaEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.bindValidTimeView();
        this.payButton = (Button) this.findView(Res.Id.payButton);
        this.smsButton = (Button) this.findView(Res.Id.smsButton);
        this.chooseBankImage = (ChooseBankImageView) this.findView(Res.Id.chooseBankImage);
        this.chooseBankImage.setProxy(this);
        this.chooseBankImage.setBasicInfo(this.basicInfo);
        this.productTypeText = (TextView) this.findView(Res.Id.productType);
        this.supportBankText = (SupportBankNumberTextView) this.findView(Res.Id.supportBank);
        this.supportBankText.setProxy(this);
        // The support text shows the count of banks cached for this request's oid_partner.
        this.supportBankText.setText(String.format(Locale.getDefault(), Res.Strings.supportBankFormat, BankCardUtils.getCacheBankCount(this.activity, this.payRequest.oid_partner)));
        this.helpText = (HelpTextView) this.findView(Res.Id.helpText);
        this.helpText.setProxy(this);
        this.helpText.setBasicInfo(this.basicInfo);
        this.helpText.setBaseDialog(this.dialog);
        this.idTypeRow = this.findView(Res.Id.idTypeRow);
        this.tipText = (TextView) this.findView(Res.Id.tip);
        this.idTypeText = (TextView) this.findView(Res.Id.idTypeText);
        this.validTimeStateImage = (ValidTimeStateImageView) this.findView(Res.Id.validTimeState);
        this.validTimeStateImage.setProxy(this);
        this.validTimeStateImage.setBasicInfo(this.basicInfo);
        this.validTimeStateImage.setBaseDialog(this.dialog);
        this.cvvStateImage = (CVVStateImageView) this.findView(Res.Id.cvvState);
        this.cvvStateImage.setProxy(this);
        this.cvvStateImage.setBasicInfo(this.basicInfo);
        this.cvvStateImage.setBaseDialog(this.dialog);
        this.updateProductView();
    }

    private void bindValidTimeView() {
        this.validTimeText = (ValidTimeTextView) this.findView(Res.Id.validTimeText);
        this.validTimeText.setProxy(this);
        this.validTimeText.setValidTime(2000, 1);
    }

    /**
     * Product "3" shows the ID-type row and widens its label by 20 pixels on each call. Product
     * "6" with a repayment plan swaps the normal product row for the repayment row and colours the
     * whole detail link.
     */
    private void updateProductView() {
        if (!this.isCreditPayType()) {
            this.idTypeRow.setVisibility(View.GONE);
        } else {
            this.idTypeRow.setVisibility(View.VISIBLE);
        }

        this.productTypeText.setText(this.getProductTitle());
        if (!this.payRequest.pay_product.equals("6")) {
            if (this.payRequest.pay_product.equals("3")) {
                this.idTypeText.setText(Res.Strings.creditIdTypeHint);
                this.idTypeText.getLayoutParams().width += 20;
            }
        } else if (!TextUtils.isEmpty(this.payRequest.repayment_plan)) {
            this.normalProductRow.setVisibility(View.GONE);
            this.repaymentRow.setVisibility(View.VISIBLE);
            SpannableString planLink = new SpannableString(Res.Strings.repaymentDetailLink);
            planLink.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByKey(this.activity, "ll_stand_blue_color")), 0, planLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.repaymentDetailText.setText(planLink);
        }

    }

    private boolean isCreditPayType() {
        return this.payRequest.pay_product.equals("3");
    }

    /**
     * Maps pay_product to a title: "1" to type 1, "2" to type 2, "3" to credit, "7" to fund, and
     * "6" to the repayment title only when a plan is present. Any other value, including "6"
     * without a plan, keeps the default.
     */
    private String getProductTitle() {
        String title = Res.Strings.defaultProductTitle;
        if (!this.payRequest.pay_product.equals("1")) {
            if (!this.payRequest.pay_product.equals("6")) {
                if (!this.payRequest.pay_product.equals("7")) {
                    if (!this.payRequest.pay_product.equals("2")) {
                        if (this.payRequest.pay_product.equals("3")) {
                            return Res.Strings.creditProductTitle;
                        }
                    } else {
                        title = Res.Strings.productTitleType2;
                    }
                } else {
                    title = Res.Strings.fundTitle;
                }
            } else if (!TextUtils.isEmpty(this.payRequest.repayment_plan)) {
                title = Res.Strings.repaymentPlanTitle;
            }
        } else {
            title = Res.Strings.productTitleType1;
        }

        return title;
    }

    /**
     * Fund products ("7") show the fund name with its number in brackets. Product "6" with a plan
     * fills the plan rows. Every other product shows the goods name and amount.
     */
    private void fillGoodsInfo() {
        if (this.payRequest != null) {
            if (!"7".equals(this.payRequest.pay_product)) {
                if ("6".equals(this.payRequest.pay_product) && !TextUtils.isEmpty(this.payRequest.repayment_plan)) {
                    this.planNameText.setText(Res.Strings.planNamePrefix + this.payRequest.name_goods);
                    this.planAmountText.setText(this.payRequest.money_order);
                    this.fillRepaymentPlan();
                } else {
                    this.goodsNameText.setText(this.payRequest.name_goods);
                    this.amountText.setText(this.payRequest.money_order + Res.Strings.amountSuffix);
                }
            } else {
                String fundInfo = this.payRequest.fund_name + "(" + this.payRequest.fund_no + ")";
                this.goodsNameText.setText(fundInfo);
                this.amountText.setText(Res.Strings.fundAmountPrefix + this.payRequest.money_order);
            }
        }

    }

    /**
     * Expects JSON of the form {"repaymentPlan":[{"amount":...},...]}. If any amount differs from
     * the first, the unequal format is used with the count and the first amount. For example,
     * amounts 100, 100, 100 give the equal format with "100" and 3. An empty array makes
     * getJSONObject(0) throw, and the exception is caught, leaving the text unchanged.
     */
    private void fillRepaymentPlan() {
        if (this.payRequest != null) {
            String rawRepaymentPlan = this.payRequest.repayment_plan;

            try {
                if (rawRepaymentPlan == null) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(rawRepaymentPlan);
                JSONArray planJsonArray = jsonObject.optJSONArray("repaymentPlan");
                if (planJsonArray == null) {
                    return;
                }

                String firstAmount = planJsonArray.getJSONObject(0).optString("amount", "");

                for (int i = 1; i < planJsonArray.length(); ++i) {
                    if (!firstAmount.equals(planJsonArray.getJSONObject(i).optString("amount", ""))) {
                        this.planDetailText.setText(Res.Strings.planDetailPrefix + String.format(Locale.getDefault(), Res.Strings.unequalInstallmentFormat, planJsonArray.length(), firstAmount));
                        return;
                    }
                }

                this.planDetailText.setText(Res.Strings.planDetailPrefix + String.format(Locale.getDefault(), Res.Strings.equalInstallmentFormat, firstAmount, planJsonArray.length()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates fkRecords and inputTrace, so it must run before appendInput or recordInputTrace are
     * used.
     */
    private void bindListeners() {
        this.keyboardView.setOnkbdStateListener(new KeyboardStateListener(this));
        this.fkRecords = new ArrayList();
        this.inputTrace = new StringBuilder();
        this.agreementText.setOnClickListener(this);
        this.payButton.setOnClickListener(this);
        this.smsButton.setOnClickListener(this);
        this.idTypeRow.setOnClickListener(this);
        this.repaymentDetailText.setOnClickListener(this);
    }

    private boolean hasSingleBank() {
        return this.cardBinList != null && this.cardBinList.size() == 1;
    }

    /**
     * On a match, it selects the bank, moves focus onward and hides the bank chooser row.
     */
    final boolean resolveBankFromInput() {
        String cardNo = this.getCardNo();
        BankItem bankItem = BankFinder.findByCardNo(this.cardBinList, cardNo);
        if (bankItem == null) {
            return false;
        } else {
            this.selectBank(bankItem);
            this.focusNextField();
            this.bankSelectRow.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Differs from resetBankSectionKeep only in also hiding bankNameRow. Both restore layoutMode
     * to "0".
     */
    private void resetBankSection() {
        this.bankNameRow.setVisibility(View.GONE);
        this.bankSelectRow.setVisibility(View.GONE);
        this.userNameRow.setVisibility(View.GONE);
        this.formContainer.setVisibility(View.GONE);
        this.bankSection.setVisibility(View.GONE);
        this.chooseBankText.setText(Res.Strings.chooseBankHint);
        this.cvvEdit.setText("");
        this.hintText.setText("");
        this.hintText.setVisibility(View.GONE);
        this.layoutMode = "0";
    }

    /**
     * Keeps bankNameRow as showBankOptions just set it.
     */
    private void resetBankSectionKeep() {
        this.bankSelectRow.setVisibility(View.GONE);
        this.userNameRow.setVisibility(View.GONE);
        this.formContainer.setVisibility(View.GONE);
        this.bankSection.setVisibility(View.GONE);
        this.chooseBankText.setText(Res.Strings.chooseBankHint);
        this.cvvEdit.setText("");
        this.hintText.setText("");
        this.hintText.setVisibility(View.GONE);
        this.layoutMode = "0";
    }

    private boolean isModifiable() {
        return this.payRequest.flag_modify.equals("1");
    }

    /**
     * With one entry, shows the name and card type. With several entries from the same bank but
     * different card types, shows only the bank name. With same bank and same type, shows the name
     * and type of the first entry. Entries from different banks show nothing.
     */
    final void showBankOptions() {
        if (this.cardBinList != null) {
            int numBanks = this.cardBinList.size();
            if (numBanks > 0) {
                BankItem firstBank = (BankItem) this.cardBinList.get(0);
                if (1 == numBanks) {
                    this.showBankName(firstBank);
                } else if (BankFinder.isSameBank(this.cardBinList)) {
                    if (!BankFinder.isSameCardType(this.cardBinList)) {
                        this.bankNameRow.setVisibility(View.VISIBLE);
                        this.bankNameText.setText(firstBank.bankname);
                    } else {
                        this.showBankName(firstBank);
                    }
                }
            }

        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 with RESULT_OK fills the returned phone number and resubmits at once.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && data != null) {
            String phoneNum = data.getStringExtra("intent_extra_phone_num");
            this.phoneEdit.setText(phoneNum);
            this.submitPay();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The cached PayInfo must exist for the activity's key, because every later step reads
        // from it.
        this.payInfo = PayInfoCache.get(this.activity.payInfoKey);
        this.basicInfo = this.payInfo.getBasicInfo();
        this.payRequest = this.payInfo.getPayRequest();
        this.activity.setContentView(new KeyboardStateLayout(this.activity));
        this.bindViews();
        this.fillGoodsInfo();
        this.bindListeners();
        this.smsTimer = SendSmsTimeCount.getTimeCount(4);
        this.smsTimer.setTimeTickListener(this.timeTickListener);
        // The card field gets focus only when the request does not already supply a card number.
        if (!this.hasBankNo()) {
            InputMethodUtils.requestInput(this.cardNoEdit);
        }
    }

    /**
     * Acts when the editable holds 13 characters. Focus then goes to CVV if flag 5 is set,
     * otherwise to the name if flag 1 is set, otherwise to the captcha.
     */
    @Override
    public void onPhoneChanged(Editable editable) {
        String text = editable.toString();
        if (!ResourceHelper.isEmpty(text)) {
            if (editable.length() == 13) {
                if (!this.hasAddParamFlag(5)) {
                    if (!this.hasAddParamFlag(1)) {
                        InputMethodUtils.requestInput(this.captchaEdit);
                    } else {
                        InputMethodUtils.requestInput(this.userNameEdit);
                    }
                } else {
                    InputMethodUtils.requestInput(this.cvvEdit);
                }
            }
        }
    }

    /**
     * At 18 characters, focus moves to valid time or CVV when that row is visible and flag 6 is
     * clear. Otherwise it moves to the phone.
     */
    public void onIdNumberChanged(IdNumberInfo idInfo) {
        if (!ResourceHelper.isEmpty(idInfo.idNumber)) {
            if (idInfo.idNumber.length() == 18) {
                if (this.validTimeRow.getVisibility() == View.VISIBLE && !this.hasAddParamFlag(6)) {
                    InputMethodUtils.requestInput(this.validTimeText);
                } else if (this.cvvRow.getVisibility() == View.VISIBLE && !this.hasAddParamFlag(6)) {
                    InputMethodUtils.requestInput(this.cvvEdit);
                } else {
                    InputMethodUtils.requestInput(this.phoneEdit);
                }
            }
        }
    }

    /**
     * Starts the agreement fetch before updating the form for the chosen bank.
     */
    public void selectBank(BankItem bankItem) {
        this.queryBankInfo(bankItem.bankcode);
        this.showSelectedBank(bankItem);
    }

    /**
     * Skips the query when a running task already covers this number or it equals lastQueryKey.
     * Otherwise it clears all bank state, cancels any earlier task and starts a new one.
     * lastQueryKey itself is not updated here.
     */
    public void loadBankForBin(String cardNo) {
        if (this.bankQueryTask == null || !this.bankQueryTask.cardNo.equals(cardNo)) {
            if (!this.lastQueryKey.equals(cardNo)) {
                this.cardBinList = null;
                this.agreementList = null;
                this.selectedBank = null;
                this.bankResolved = false;
                this.manualMode = false;
                if (this.bankQueryTask != null) {
                    this.bankQueryTask.cancelTask(true);
                    this.bankQueryTask = null;
                }

                this.bankQueryTask = new BindCardListCallback(this, this.activity, this.payInfo, 0);
                this.bankQueryTask.startTask(new String[]{cardNo, "1"});
            }
        }
    }

    // Records typed text with the time since the last input; text set by the form itself is skipped once
    public void appendInput(String text, boolean programmatic) {
        // Each entry is the text, "|" and the milliseconds since the last input, with "&" in front
        // unless focus has just been gained. For example, typing "6" 120 ms after focus and then
        // "2" 80 ms later gives "6|120&2|80".
        if (!TextUtils.isEmpty(text)) {
            if (!programmatic || !this.skipNextTrace) {
                if (!this.inputFocused) {
                    this.inputTrace.append("&");
                } else {
                    this.inputFocused = false;
                }

                this.inputTrace.append(text);
                this.inputTrace.append("|");
                this.inputTrace.append(System.currentTimeMillis() - this.lastInputTime);
                this.lastInputTime = System.currentTimeMillis();
            } else {
                this.skipNextTrace = false;
            }

        }
    }

    /**
     * Returns false, so key events are never consumed here.
     */
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onHide() {
        this.resumed = false;
    }

    /**
     * A card number supplied in the request is shown masked and locked against editing.
     */
    @Override
    public void onViewReady(Bundle bundle) {
        if (this.hasBankNo()) {
            this.cardNoEdit.setText(ResourceHelper.maskCardNumber(this.payRequest.bank_no));
            this.cardNoEdit.setOnKeyListener(null);
            this.cardNoEdit.setFocusable(false);
        }
    }

    /**
     * At three characters, flag 6 opens the date picker. Otherwise focus moves to the phone.
     */
    @Override
    public void onCvvChanged(Editable editable) {
        if (!ResourceHelper.isEmpty(editable.toString())) {
            if (editable.length() == 3) {
                if (!this.hasAddParamFlag(6)) {
                    InputMethodUtils.requestInput(this.phoneEdit);
                } else {
                    this.validTimeText.selectDate();
                }
            }
        }
    }

    public void showSelectedBank(BankItem bankItem) {
        this.selectedBank = bankItem;
        // Layout "1" means the rows were reordered, so the original order is rebuilt first.
        if (this.layoutMode.equals("1")) {
            this.resetFormRows();
            this.layoutMode = "0";
        }

        this.captchaEdit.setText("");
        this.showBankName(bankItem);
        this.formContainer.setVisibility(View.VISIBLE);
        this.bankSection.setVisibility(View.VISIBLE);
        String addParam = BankCardUtils.getBankPara(this.basicInfo, bankItem);
        // Row visibility comes from this bank's additional-parameter string: position 1 for name,
        // 5 for CVV and 6 for valid time.
        int rowVisibility = !this.needsAcctName(addParam) ? View.GONE : View.VISIBLE;
        this.userNameRow.setVisibility(rowVisibility);
        rowVisibility = !this.needsCvv(addParam) ? View.GONE : View.VISIBLE;
        this.cvvRow.setVisibility(rowVisibility);
        rowVisibility = !this.needsValidTime(addParam) ? View.GONE : View.VISIBLE;
        this.validTimeRow.setVisibility(rowVisibility);
        // The ID number is always refilled from the request, while the name is filled only when
        // its row is visible. Each fill raises skipNextTrace so the masked text is not logged as
        // user input.
        if (this.payRequest != null) {
            if (this.userNameRow.getVisibility() == View.VISIBLE) {
                this.cachedAcctName = this.payRequest.acct_name;
                this.skipNextTrace = true;
                this.userNameEdit.setText(ResourceHelper.maskName(this.cachedAcctName));
            }

            this.cachedIdNo = this.payRequest.id_no;
            this.skipNextTrace = true;
            this.idNumberEdit.setText(ResourceHelper.maskMiddle(this.cachedIdNo));
            // The name and ID fields are locked when the request forbids changes or the payment is
            // an auth type.
            if (!this.isModifiable() || this.payInfo.isAuthPayType()) {
                this.userNameRow.setOnKeyListener(null);
                this.userNameRow.setFocusable(false);
                this.userNameEdit.setOnKeyListener(null);
                this.userNameEdit.setFocusable(false);
                this.idNumberEdit.setOnKeyListener(null);
                this.idNumberEdit.setFocusable(false);
            }

            if (!this.manualMode) {
                this.expandImage.setVisibility(View.GONE);
                this.idNumberTipImage.setVisibility(View.VISIBLE);
            } else {
                this.expandImage.setVisibility(View.VISIBLE);
                this.idNumberTipImage.setVisibility(View.GONE);
            }
        }

        // Notifies the handler with message 1 once the form is updated.
        this.uiHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Stores the current trace under the given key with spaces removed, then empties the buffer
     * for the next field.
     */
    public void recordInputTrace(String key) {
        Map map = new HashMap();
        map.put("input", key);
        map.put("fk_data", this.inputTrace.toString().replace(" ", ""));
        this.fkRecords.add(map);
        this.inputTrace.setLength(0);
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void dismissDialogs() {
        ResourceHelper.dismissDialog(this.dialog);
        if (this.preCardDialog != null && this.preCardDialog.isShowing()) {
            this.preCardDialog.dismiss();
        }

        if (this.smsDialog != null && this.smsDialog.isShowing()) {
            this.smsDialog.dismiss();
        }

    }

    @Override
    public void sendUiMessage(int msgWhat) {
        this.uiHandler.obtainMessage(msgWhat).sendToTarget();
    }

    /**
     * The checkbox listener is removed while the box is updated, so onCheckedChanged cannot
     * rewrite the text in a loop. Empty text leaves the box unchecked and enabled. Text equal to
     * the string the checkbox writes leaves it checked. Any other text leaves it unchecked and
     * disabled.
     */
    @Override
    public void onValidityChanged(Editable editable) {
        String validRaw = this.idValidEdit.toStringWithoutBlank();
        this.longTermCheckBox.setOnCheckedChangeListener(null);
        if (editable.length() <= 0) {
            this.longTermCheckBox.setChecked(false);
            this.longTermCheckBox.setEnabled(true);
        } else if (!validRaw.equals("\u957f\u671f")) {
            this.longTermCheckBox.setChecked(false);
            this.longTermCheckBox.setEnabled(false);
        } else {
            this.longTermCheckBox.setChecked(true);
            this.longTermCheckBox.setEnabled(true);
        }

        this.longTermCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        this.resumed = true;
    }

    /**
     * A visible CVV row with flag 6 set sends focus to the captcha. A hidden CVV row sends it to
     * the phone. Otherwise it goes to the CVV field.
     */
    @Override
    public void focusEmptyField() {
        if (this.cvvRow.getVisibility() == View.VISIBLE && this.hasAddParamFlag(6)) {
            InputMethodUtils.requestInput(this.captchaEdit);
        } else if (this.cvvRow.getVisibility() != View.VISIBLE) {
            InputMethodUtils.requestInput(this.phoneEdit);
        } else {
            InputMethodUtils.requestInput(this.cvvEdit);
        }

    }

    @Override
    public BankItem getSelectedBank() {
        return this.selectedBank;
    }

    /**
     * Below ten digits, the bank state is cleared. Otherwise the ten-digit prefix is queried, a
     * reordered layout reselects the current bank, and a single candidate is resolved at once. Any
     * running SMS countdown is stopped whenever this runs.
     */
    public void refreshBankInfo() {
        String cardNo = this.getCardNo();
        if (cardNo.length() < 10) {
            this.lastQueryKey = "";
            this.resetBankSection();
        } else {
            String binPrefix = this.getBinPrefix();
            this.loadBankForBin(binPrefix);
            if (this.layoutMode.equals("1") && this.selectedBank != null) {
                this.selectBank(this.selectedBank);
            }

            if (this.hasSingleBank()) {
                this.resolveBankFromInput();
            }
        }

        if (!this.smsTimer.isFinish()) {
            this.smsTimer.finish();
        }

    }

    public void queryBankOnInput() {
        String cardNo = this.getCardNo();
        if (cardNo.length() >= 1) {
            // The unsupported toast appears only after a bank was resolved earlier and the current
            // number no longer matches. A short number clears the section, and a longer one keeps
            // the bank-name row.
            if (!this.resolveBankFromInput() && this.bankResolved) {
                Toast.makeText(this.activity, Res.Strings.unsupportedCardTip, Toast.LENGTH_LONG).show();
                if (cardNo.length() < 10) {
                    this.resetBankSection();
                } else {
                    this.showBankOptions();
                    this.resetBankSectionKeep();
                }
            }

        }
    }

    /**
     * Hidden CVV and valid-time rows send empty strings. A hidden name row sends the request's
     * name, and leaves acctname unset when there is no request. Masked name and ID text is
     * replaced by the cached unmasked values. Certificate validity is set only from a visible,
     * non-empty validity row, and becomes "99999999" when the checkbox is enabled and checked.
     */
    public BankCard buildBankCard() {
        BankCard bankCard = new BankCard();
        String cardNo = this.getCardNo();
        bankCard.parseCardbinItemInfo(this.selectedBank);
        bankCard.cardno = cardNo;
        String nameRaw = this.userNameEdit.toStringWithoutBlank();
        String idRaw = this.idNumberEdit.toStringWithoutBlank();
        String phoneRaw = this.phoneEdit.toStringWithoutBlank();
        String cvvRaw = this.cvvEdit.toStringWithoutBlank();
        String validityString;
        if (this.validTimeRow.getVisibility() != View.VISIBLE) {
            validityString = "";
        } else {
            validityString = this.validTimeText.getValidString();
        }

        bankCard.validate = validityString;
        if (this.cvvRow.getVisibility() != View.VISIBLE) {
            cvvRaw = "";
        }

        bankCard.cvv2 = cvvRaw;
        String acctName;
        if (this.userNameRow.getVisibility() != View.VISIBLE) {
            if (this.payRequest != null) {
                acctName = this.payRequest.acct_name;
                bankCard.acctname = acctName;
            }
        } else {
            acctName = ResourceHelper.maskName(this.cachedAcctName);
            boolean edited = !acctName.equals(nameRaw);
            if (edited) {
                acctName = nameRaw;
            } else {
                acctName = this.cachedAcctName;
            }

            bankCard.acctname = acctName;
        }

        String maskedIdNo = ResourceHelper.maskMiddle(this.cachedIdNo);
        if (!maskedIdNo.equalsIgnoreCase(idRaw)) {
            bankCard.idCard = idRaw;
        } else {
            bankCard.idCard = this.cachedIdNo;
        }

        bankCard.bind_mob = phoneRaw;
        bankCard.idtype = this.idType;
        if (this.validityRow.getVisibility() == View.VISIBLE) {
            String validityRaw = this.idValidEdit.toStringWithoutBlank();
            if (this.longTermCheckBox.isEnabled() && this.longTermCheckBox.isChecked()) {
                validityRaw = "99999999";
            }

            if (ResourceHelper.isNotEmpty(validityRaw)) {
                bankCard.certificate_validity = validityRaw;
            }
        }

        return bankCard;
    }

    /**
     * Focus goes to the name field if it is still focusable, otherwise to CVV when its row is
     * visible, otherwise to the phone.
     */
    public void focusNextField() {
        if (!this.userNameEdit.isFocusable()) {
            if (this.cvvRow.getVisibility() != View.VISIBLE) {
                InputMethodUtils.requestInput(this.phoneEdit);
            } else {
                InputMethodUtils.requestInput(this.cvvEdit);
            }
        } else {
            InputMethodUtils.requestInput(this.userNameEdit);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checking the box writes a fixed string into the validity field. Unchecking clears the
        // field only if it still holds that string, compared without regard to case.
        if (button == this.longTermCheckBox) {
            if (!isChecked) {
                if (this.idValidEdit.toStringWithoutBlank().equalsIgnoreCase("\u957f\u671f")) {
                    this.idValidEdit.setText("");
                }
            } else {
                this.idValidEdit.setText("\u957f\u671f");
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == this.agreementText) {
            AgreementHelper.showAgreementDialog(this.activity, this.payInfo, this.agreementList);
        } else if (view == this.payButton) {
            this.submitPay();
        } else if (view == this.smsButton) {
            this.requestSms();
        } else if (view == this.idTypeRow) {
            new IDCardTypeSelectDialog().show(this.activity, new IdTypeSelectListener(this));
        } else if (view == this.repaymentDetailText) {
            // Any open repayment dialog is dismissed first, so only one is on screen.
            if (this.repaymentDialog != null && this.repaymentDialog.isShowing()) {
                this.repaymentDialog.dismiss();
            }

            this.repaymentDialog = new RepaymentDetailDialog(this.activity, this.payRequest);
            this.repaymentDialog.show();
        } else if (CardPayActivity.this.expandImage == view) {
            if (CardPayActivity.this.validityRow.getVisibility() != View.VISIBLE) {
                CardPayActivity.this.validityRow.setVisibility(View.VISIBLE);
            } else {
                CardPayActivity.this.validityRow.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus restarts the timing, and the next trace entry omits the "&" separator.
        if (hasFocus) {
            this.inputFocused = true;
            this.lastInputTime = System.currentTimeMillis();
        }

    }

}
