/*
 * Drives a bank card binding form: queryCardBin sends the first ten card digits to a bank lookup,
 * and the matched bank item decides which holder name, ID, CVV and SMS rows appear. onCreate must
 * run first, because it loads payInfo and its request, binds views and listeners, and creates the
 * SMS countdown that the button logic reads. Messages posted to uiHandler reach updateNextButton
 * or updateSmsButton, which enable the two submit buttons from the current field contents. Both
 * buttons go through submitSms to SignCardRequest, whose failures come back through
 * showMessageDialog and showHelpHints. Values preset on payRequest override typed ones and are
 * shown masked in locked fields.
 */
package com.zenbevio.secure.bind;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.model.BankItem;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayRequest;
import com.zenbevio.secure.model.SignCardMode;
import com.zenbevio.secure.pay.BankCardQueryTask;
import com.zenbevio.secure.ui.KeyboardLayout;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.crypto.BankFinder;
import com.zenbevio.secure.crypto.CardValidator;
import com.zenbevio.secure.crypto.IdNumberValidator;
import com.zenbevio.secure.crypto.InputMethodUtils;
import com.zenbevio.secure.crypto.PayInfoCache;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;
import com.zenbevio.secure.widget.ValidTimeTextView;
import com.zenbevio.secure.widget.dialog.BaseDialog;
import com.zenbevio.secure.widget.dialog.IDCardTypeSelectDialog;
import com.zenbevio.secure.widget.dialog.MessageDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The page is the click listener for the views registered in bindListeners and showHelpHints, and
 * onClick tells them apart by comparing view identity.
 */
public class BankCardPayPage extends BaseFragment implements View.OnClickListener {
	private ImageView helpImage1;
	private ImageView helpImage2;
	private ImageView helpImage3;
	private View bankInfoLayout;
	/** 持卡人姓名框 **/
	private View accountNameLayout;
	View idNoLayout;
	private View smsLayout;
	private HelpTextView helpTextView;
	private Button smsSubmitButton;
	ValidTimeTextView validTimeView;
	EditText phoneEdit;
	private TextView bankNameText;
	private TextView agreementText;
	/** 信用卡cvv框 **/
	View cvvLayout;
	PayInfo payInfo;
	PayRequest payRequest;
	private BasicInfo basicInfo;
	private SignCardMode signCardMode;
	private View idTypeLayout;
	TextView idTypeText;
	private TextView accountHintText;
	private TextView cvvHintText;
	private ImageView creditTimeHelpImage;
	private ImageView creditCvv2HelpImage;
	// input
	EditText cardNoEdit;
	EditText accountNameEdit;
	EditText idNoEdit;
	EditText cvvEdit;
	InputSmsEditText smsCodeEdit;
	Button nextButton;
	// button click timer
	SendSmsTimeCount smsCountdown = null;
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Bank items that card numbers are matched against by BankFinder. While it is null,
	 * showBankCandidates shows nothing.
	 */
	List bankItemList = null;
	/**
	 * When true, onCardNoChanged shows no unsupported-card toast and validateInput skips the exact
	 * card length check.
	 */
	boolean cardNoReady = false;
	/**
	 * Unmasked holder name from payRequest. validateInput compares the field text with its masked
	 * form to decide whether the field was left untouched.
	 */
	private String lastAccountName = "";
	/**
	 * Unmasked ID number from payRequest, used by validateInput in the same way as
	 * lastAccountName.
	 */
	private String savedIdNo = "";

	private LinearLayout extraDetailLayout;
	private LinearLayout cardDetailLayout;
	/** logo图标 **/
	private ImageView bankLogoImage;
	/**
	 * Value "1" makes showBankInfo rebuild the detail rows first and makes queryCardBin redisplay
	 * signCardMode's bank info. showBankInfo, hideCardDetails and hideExtraDetails all set it back
	 * to "0".
	 */
	private String bankSwitchState = "0";
	/** 签约查询任务 */
	BankCardQueryTask bankQueryTask = null;
	/** 最近签约过的银行卡前十位 **/
	String lastQueryKey = "";

	private KeyboardLayout keyboardLayout;

	private View mobileLayout;

	/**
	 * Result of the latest card number match, or null when nothing matched. submitSms writes the
	 * holder details onto it before sending.
	 */
	BankItem bankItem;
	/** 当前选择的证件类型 **/
	String idType = "0";
	/** 当前选中的银行卡的卡位数 **/
	String cardLengthText;
	/**
	 * Shared help dialog. Each help click dismisses the previous one before showing a new one, and
	 * onDestroy dismisses whatever is left.
	 */
	BaseDialog dialog;
	/** 信息提示 **/
	Dialog messageDialog = null;
	/** 证件类型列表 **/
	private List idTypeList = null;

	// 处理卡输入状态的更新
	Handler uiHandler = new FormUpdateHandler(this);

	/**
	 * Writes the bank name, two spaces, then the item's card type string. showBankCandidates uses
	 * it once the candidates narrow to one bank and card type.
	 */
	private void showBankName(BankItem bankItem) {
		bankInfoLayout.setVisibility(View.VISIBLE);
		String cardTypeText = bankItem.getCardTypeString();
		bankNameText.setText(bankItem.bankname + "  " + cardTypeText);
	}

	// 发送短信验证码
	SendSmsTimeCount.OnTimeTick smsTickListener = new SmsTimeTickListener(this);

	/**
	 * Starting the countdown first means updateNextButton keeps next disabled until the countdown
	 * finishes. The request receives the SMS code, phone, valid-time string, CVV and user number
	 * in that order, with spaces stripped from the typed fields. With an empty smsCode, as sent by
	 * the next button, SignCardRequest.handleResult stores no pay result.
	 */
	private void submitSms(String smsCode, String tip) {
		smsCountdown.start();
		String validtime = validTimeView.getValidString();
		// With no matched bank, a null item goes to the request and only the executeTask arguments
		// carry the typed input.
		if (bankItem != null) {
			// 检查持卡人、身份证号、银行卡，优先保持以前的值（不受控件状态影响）
			bankItem.acct_name = ResourceHelper.isEmpty(payRequest.acct_name) ? accountNameEdit.getText().toString().trim() : payRequest.acct_name;
			bankItem.id_no = ResourceHelper.isEmpty(payRequest.id_no) ? idNoEdit.getText().toString().trim() : payRequest.id_no;
			bankItem.card_no = ResourceHelper.isEmpty(payRequest.bank_no) ? cardNoEdit.getText().toString().replace(" ", "").trim() : payRequest.bank_no;
			bankItem.id_type = idType;
		}
		new SignCardRequest(this, activity, payInfo, tip, bankItem, smsCode).executeTask(new String[] { smsCode, phoneEdit.getText().toString().replace(" ", ""), validtime,
		        cvvEdit.getText().toString().replace(" ", ""), payRequest.oid_userno });
	}

	/**
	 * A cardType of "1" gets the credit label and any other value the debit label. hintFlags is
	 * read by position: index 1 shows the name row, index 5 the ID row and index 6 the CVV row,
	 * and a null or shorter string hides that row. For example, "0100001" shows the name and CVV
	 * rows but hides the ID row. The method ends by posting FORM_NEXT_BUTTON so the next button
	 * reflects the new rows.
	 */
	final void showBankInfo(String cardType, String hintFlags, String bankName, HashMap idTypeList) {
		// A pending switch rebuilds the rows before any visibility is set, so the reset cannot
		// undo the settings below.
		if (bankSwitchState.equals("1")) {
			resetLayout(); // reset 输入框
			bankSwitchState = "0";
		}
		smsCodeEdit.setText("");
		bankInfoLayout.setVisibility(View.VISIBLE);
		String cardTypeText = "";
		if (!cardType.equals("1")) {
			cardTypeText = Res.Strings.cardTypeDebit;
		} else {
			cardTypeText = Res.Strings.cardTypeCredit;
		}
		bankNameText.setText(bankName + "  " + cardTypeText);
		cardDetailLayout.setVisibility(View.VISIBLE);
		extraDetailLayout.setVisibility(View.VISIBLE);
		/* 是否需要外部输入证件类型 */
		if ((idTypeList == null || idTypeList.size() > 1) && ResourceHelper.isEmpty(payRequest.id_no)) {
			idTypeLayout.setVisibility(View.VISIBLE);
			accountHintText.setText(Res.Strings.idTypeHint);
			// 重新设置 TextView 的宽度，以便调整分隔线的距离
			ViewGroup.LayoutParams lp = accountHintText.getLayoutParams();
			lp.width = ResourceHelper.getScaledDimension(activity, Res.Dimens.labelWidth) + 20;
			accountHintText.setLayoutParams(lp);
		} else { // 0只有身份证
			idTypeLayout.setVisibility(View.GONE);
			accountHintText.setText(Res.Strings.idCardHint);
		}
		/* 是否需要外部输入持卡人姓名 */
		if ((hintFlags != null && hintFlags.length() >= 2 && hintFlags.charAt(1) == '1') || !ResourceHelper.isEmpty(payRequest.acct_name)) {
			accountNameLayout.setVisibility(View.VISIBLE);
		} else {
			accountNameLayout.setVisibility(View.GONE);
		}
		/* 是否需要外部输入身份证号 */
		if (hintFlags != null && hintFlags.length() >= 6 && hintFlags.charAt(5) == '1') {
			idNoLayout.setVisibility(View.VISIBLE);
		} else {
			idNoLayout.setVisibility(View.GONE);
		}
		/* 是否需要外部输入cvv号 */
		if (hintFlags != null && hintFlags.length() >= 7 && hintFlags.charAt(6) == '1') {
			cvvLayout.setVisibility(View.VISIBLE);
		} else {
			cvvLayout.setVisibility(View.GONE);
		}
		// Preset values are shown masked and made unfocusable, while the raw values are kept so
		// validateInput can use them when the masked text is left unchanged.
		if (payRequest != null) {
			if (accountNameLayout.getVisibility() == View.VISIBLE) {
				lastAccountName = payRequest.acct_name;
				if (!ResourceHelper.isEmpty(lastAccountName)) {
					accountNameEdit.setText(ResourceHelper.maskName(lastAccountName));
					accountNameLayout.setOnKeyListener(null);
					accountNameLayout.setFocusable(false);
					accountNameEdit.setOnKeyListener(null);
					accountNameEdit.setFocusable(false);
				}
			}
			// This is stored even when the ID row is hidden, so validateInput still has the raw
			// number for the ID check.
			savedIdNo = payRequest.id_no;
			if (!ResourceHelper.isEmpty(savedIdNo)) {
				idNoEdit.setText(ResourceHelper.maskMiddle(savedIdNo));
				idNoEdit.setOnKeyListener(null);
				idNoEdit.setFocusable(false);
			}
		}
		uiHandler.obtainMessage(FormUpdateHandler.FORM_NEXT_BUTTON).sendToTarget();
	}

	/**
	 * 卡输入提示框
	 * 
	 * @param result
	 */
	void showMessageDialog(final JSONObject result) {
		// Any earlier message dialog is dismissed first, so messageDialog holds only the newest
		// one.
		ResourceHelper.dismissDialog(messageDialog);
		String msg = result.optString("ret_msg", "");
		messageDialog = MessageDialog.show(activity, msg, new MessageOkListener(this, result), new MessageCancelListener(this));
	}

	/**
	 * The same help icon is placed by flag position: index 0 on the bank logo, 1 on the first help
	 * image, 3 on the second and 4 on the third, while index 2 is not read. For example, "10010"
	 * sets the logo and the second image. helpTextView is shown whenever the string is non-empty.
	 */
	void showHelpHints(String hintFlags) {
		if (!ResourceHelper.isEmpty(hintFlags)) {
			Drawable icon = ResourceHelper.loadDrawableFromAssets(activity, "ll_help_hint");
			if (hintFlags.charAt(0) == '1') {
				bankLogoImage.setVisibility(View.VISIBLE);
				bankLogoImage.setImageDrawable(icon);
			}
			if (hintFlags.charAt(1) == '1') {
				helpImage1.setVisibility(View.VISIBLE);
				helpImage1.setImageDrawable(icon);
			}
			if (hintFlags.charAt(3) == '1') {
				helpImage2.setVisibility(View.VISIBLE);
				helpImage2.setImageDrawable(icon);
			}
			if (hintFlags.charAt(4) == '1') {
				helpImage3.setVisibility(View.VISIBLE);
				helpImage3.setImageDrawable(icon);
				helpImage3.setOnClickListener(this);
			}
			helpTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the flag string in basicInfo.mAddParams under the bank code followed by the card
	 * type. It returns true only when that string has at least seven characters and '1' at the
	 * given index. A missing basicInfo, bankItem, map or key gives false.
	 */
	final boolean isHintFlagSet(int index) {
		boolean set = false;
		if (basicInfo != null && bankItem != null) {
			Map<String, String> map = basicInfo.mAddParams;
			if (map != null) {
				String flags = map.get(bankItem.bankcode + bankItem.cardtype);
				if (flags != null && flags.length() >= 7 && flags.charAt(index) == '1') {
					set = true;
				}
			}
		}
		return set;
	}

	/**
	 * Needs payRequest and basicInfo already set, because it reads pay_product and passes
	 * basicInfo to helpTextView.
	 */
	private void bindViews() {
		keyboardLayout = (KeyboardLayout) findView(Res.Id.keyboardLayout);
		bankInfoLayout = findView(Res.Id.bankInfoLayout);
		cardDetailLayout = (LinearLayout) findView(Res.Id.cardDetailLayout);
		extraDetailLayout = (LinearLayout) findView(Res.Id.extraDetailLayout);
		accountNameLayout = findView(Res.Id.accountNameLayout);
		cvvLayout = findView(Res.Id.cvvLayout);
		idNoLayout = findView(Res.Id.idNoLayout);
		mobileLayout = findView(Res.Id.mobileLayout);
		smsLayout = findView(Res.Id.smsLayout);
		agreementText = (TextView) findView(Res.Id.agreementText);
		cvvHintText = (TextView) findView(Res.Id.cvvHintText);

		SpannableString spannable = null;
		// Products "1", "6" and "7" get the automatic agreement text, and every other product gets
		// the default one.
		if (payRequest.pay_product.equals("1") || payRequest.pay_product.equals("6") || payRequest.pay_product.equals("7")) {
			spannable = new SpannableString(Res.Strings.agreementAuto);
		} else {
			spannable = new SpannableString(Res.Strings.agreementDefault);
		}
		// The colour span starts at index 2, so the first two characters keep the default colour.
		spannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByKey(activity, "ll_stand_blue_color")), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.setText(spannable);
		validTimeView = (ValidTimeTextView) findView(Res.Id.smsTimer);
		validTimeView.setProxy(this);
		// Also registers the page as the expiry view's proxy, so the view can call back into it.
		validTimeView.setValidTime(2000, 1);
		bankNameText = (TextView) findView(Res.Id.bankNameText);
		bankLogoImage = (ImageView) findView(Res.Id.bankLogoImage);
		helpImage1 = (ImageView) findView(Res.Id.helpImage1);
		helpImage2 = (ImageView) findView(Res.Id.helpImage2);
		helpImage3 = (ImageView) findView(Res.Id.helpImage3);
		cardNoEdit = (EditText) findView(Res.Id.cardNoEdit);
		accountNameEdit = (EditText) findView(Res.Id.accountNameEdit);
		idNoEdit = (EditText) findView(Res.Id.idNoEdit);
		cvvEdit = (EditText) findView(Res.Id.cvvEdit);
		phoneEdit = (EditText) findView(Res.Id.phoneEdit);
		smsCodeEdit = (InputSmsEditText) findView(Res.Id.smsCodeEdit);
		nextButton = (Button) findView(Res.Id.nextButton);
		smsSubmitButton = (Button) findView(Res.Id.smsSubmitButton);
		helpTextView = (HelpTextView) findView(Res.Id.helpTextView);
		helpTextView.setProxy(this);
		helpTextView.setBasicInfo(basicInfo);
		helpTextView.setBaseDialog(dialog);
		idTypeLayout = findView(Res.Id.idTypeLayout);
		idTypeText = (TextView) findView(Res.Id.idTypeText);
		accountHintText = (TextView) findView(Res.Id.accountHintText);
		creditTimeHelpImage = (ImageView) findView(Res.Id.creditTimeHelpImage);
		creditCvv2HelpImage = (ImageView) findView(Res.Id.creditCvv2HelpImage);
	}

	/**
	 * Needs bindViews to have run, since every field and clickable view registered here comes from
	 * it.
	 */
	private void bindListeners() {
		keyboardLayout.setOnkbdStateListener(new KeyboardStateListener(this));
		cardNoEdit.addTextChangedListener(new CardNoWatcher(this));
		cardNoEdit.setOnEditorActionListener(new ImeActionListener(this));
		accountNameEdit.addTextChangedListener(new AccountNameWatcher(this));
		idNoEdit.addTextChangedListener(new IdNoWatcher(this));
		cvvEdit.addTextChangedListener(new CvvWatcher(this));
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(this));
		smsCodeEdit.addTextChangedListener(new SmsCodeWatcher(this));
		smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		agreementText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		smsSubmitButton.setOnClickListener(this);
		bankLogoImage.setOnClickListener(this);
		helpImage1.setOnClickListener(this);
		helpImage2.setOnClickListener(this);
		helpImage3.setOnClickListener(this);
		idTypeLayout.setOnClickListener(this);
		creditTimeHelpImage.setOnClickListener(this);
		creditCvv2HelpImage.setOnClickListener(this);
	}

	/**
	 * Prefers payRequest.bank_no over the typed digits, and an empty number changes nothing. On a
	 * match, the bank info is shown and the card length is recorded for validateInput. With no
	 * match and cardNoReady false, a toast is shown: below ten digits all details are hidden,
	 * otherwise candidates are shown and the extra rows hidden.
	 */
	final void onCardNoChanged() {
		String cardNo = ResourceHelper.isEmpty(payRequest.bank_no) ? cardNoEdit.getText().toString().replace(" ", "") : payRequest.bank_no;
		if (cardNo != null && cardNo.length() > 0) {
			// 得到匹配的银行卡信息
			bankItem = BankFinder.matchBankItem(bankItemList, cardNo);
			if (bankItem == null) {
				if (!cardNoReady) {
					Toast.makeText(activity, Res.Strings.cardNotSupported, Toast.LENGTH_LONG).show();
					// 匹配银行卡
					if (cardNo.length() < 10) {
						hideCardDetails();
					} else {
						// 显示推荐银行
						showBankCandidates();
						// 隐藏cvv等
						hideExtraDetails();
					}
				}
			} else {
				showBankInfo(bankItem.cardtype, bankItem.bank_para, bankItem.bankname, bankItem.idtype_list);
				cardLengthText = bankItem.cardlength;
			}
		}
	}

	/**
	 * Hides the bank name row as well. hideExtraDetails keeps that row, so a label set by
	 * showBankCandidates stays visible.
	 */
	private void hideCardDetails() {
		bankInfoLayout.setVisibility(View.GONE);
		accountNameLayout.setVisibility(View.GONE);
		cardDetailLayout.setVisibility(View.GONE);
		extraDetailLayout.setVisibility(View.GONE);
		cvvEdit.setText("");
		cvvHintText.setText("");
		cvvHintText.setVisibility(View.GONE);
		bankSwitchState = "0";
	}

	private void hideExtraDetails() {
		accountNameLayout.setVisibility(View.GONE);
		cardDetailLayout.setVisibility(View.GONE);
		extraDetailLayout.setVisibility(View.GONE);
		cvvEdit.setText("");
		cvvHintText.setText("");
		cvvHintText.setVisibility(View.GONE);
		bankSwitchState = "0";
	}

	/**
	 * One item shows its name and card type. Several items from the same bank show the name alone
	 * when their card types differ, or the name and type when the types agree. Items from
	 * different banks, or an empty list, show nothing.
	 */
	final void showBankCandidates() {
		if (bankItemList != null) {
			int len = bankItemList.size();
			if (len > 0) {
				BankItem item = (BankItem) bankItemList.get(0);
				if (1 == len) {
					showBankName(item);
				} else if (BankFinder.isSameBank(bankItemList)) {
					if (!BankFinder.isSameCardType(bankItemList)) {
						bankInfoLayout.setVisibility(View.VISIBLE);
						bankNameText.setText(item.bankname);
					} else {
						showBankName(item);
					}
				}
			}
		}
	}

	/**
	 * Rows are re-added in a fixed order: name, mobile, CVV, ID, SMS, then the CVV hint. The name,
	 * CVV, ID and hint rows are then hidden until showBankInfo decides again.
	 */
	private void resetLayout() {
		if (cardDetailLayout != null) {
			// Removing the children first lets the same views be added again, since Android
			// rejects adding a view that still has a parent.
			cardDetailLayout.removeAllViews();
			cardDetailLayout.addView(accountNameLayout);
			cardDetailLayout.addView(mobileLayout);
			cardDetailLayout.addView(cvvLayout);
			cardDetailLayout.addView(idNoLayout);
			cardDetailLayout.addView(smsLayout);
			cardDetailLayout.addView(cvvHintText);
		}
		accountNameLayout.setVisibility(View.GONE);
		cvvLayout.setVisibility(View.GONE);
		idNoLayout.setVisibility(View.GONE);
		cvvHintText.setVisibility(View.GONE);
	}

	/**
	 * Returns at most the first ten digits. For example, "6222 0212 3456" becomes "622202123456",
	 * which gives "6222021234".
	 */
	final String getCardNoPrefix() {
		String cardNo = ResourceHelper.isEmpty(payRequest.bank_no) ? cardNoEdit.getText().toString().replace(" ", "") : payRequest.bank_no;
		if (cardNo.length() < 10) {
			return cardNo;
		} else {
			return cardNo.substring(0, 10);
		}
	}

	/**
	 * Checks run in this order and stop at the first failure, each with a toast except an empty
	 * CVV: holder name if its row is visible, a CVV of exactly 3 characters if visible, 14 to 19
	 * card digits, the exact recorded card length, the ID when idType is "0", then the mobile
	 * number. Hidden name and CVV fields are cleared, so submitSms reads empty text from them.
	 */
	private boolean validateInput() {
		int cardDigitCount = cardNoEdit.getText().toString().replace(" ", "").length();
		// If the field still shows the masked stored name, the unmasked lastAccountName is
		// validated instead of the mask text.
		String accountName = !ResourceHelper.maskName(lastAccountName).equals(accountNameEdit.getText().toString().replace(" ", "")) ? accountNameEdit.getText()
		        .toString().replace(" ", "") : lastAccountName;
		// Same substitution for the ID number, except that the masked text is compared ignoring
		// case.
		String idNo = !ResourceHelper.maskMiddle(savedIdNo).equalsIgnoreCase(idNoEdit.getText().toString().replace(" ", "")) ? idNoEdit.getText().toString()
		        .replace(" ", "") : savedIdNo;
		String mobile = phoneEdit.getText().toString().replace(" ", "");
		String cvv = cvvEdit.getText().toString().replace(" ", "");
		// 持卡人姓名
		if (accountNameLayout.getVisibility() != View.VISIBLE) {
			accountNameEdit.setText("");
		} else {
			if (!CardValidator.isValidName(accountName)) {
				ResourceHelper.showCenteredToast(activity, Res.Strings.invalidAccountName, Toast.LENGTH_SHORT);
				return false;
			}
		}
		if (cvvLayout.getVisibility() != View.VISIBLE) {
			cvvEdit.setText("");
		} else {
			if (ResourceHelper.isEmpty(cvv)) {
				return false;
			}
			if (cvv.length() != 3) {
				ResourceHelper.showCenteredToast(activity, Res.Strings.invalidCvv, Toast.LENGTH_SHORT);
				return false;
			}
		}
		if (cardDigitCount < 14 || cardDigitCount > 19) {
			ResourceHelper.showCenteredToast(activity, Res.Strings.invalidCardNo, Toast.LENGTH_SHORT);
			return false;
		}
		// For example, a cardLengthText of "16" with 19 digits typed fails here, even though 19
		// passed the range check above.
		if (!cardNoReady && !ResourceHelper.isEmpty(cardLengthText) && cardDigitCount != Integer.valueOf(cardLengthText)) {
			ResourceHelper.showCenteredToast(activity, Res.Strings.invalidCardNo, Toast.LENGTH_SHORT);
			return false;
		}
		// 身份证
		if (idType.equals("0") && !IdNumberValidator.isValid(idNo)) {
			ResourceHelper.showCenteredToast(activity, Res.Strings.invalidIdNo, Toast.LENGTH_SHORT);
			return false;
		}
		if (!CardValidator.isValidMobile(mobile)) {
			ResourceHelper.showCenteredToast(activity, Res.Strings.invalidMobile, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * Runs the full validateInput, toasts included, and also requires a non-empty SMS code.
	 */
	final void updateSmsButton() {
		String smsInput = smsCodeEdit.getText().toString().replace(" ", "");
		if (!validateInput() || ResourceHelper.isEmpty(smsInput)) {
			smsSubmitButton.setEnabled(false);
		} else {
			smsSubmitButton.setEnabled(true);
		}
	}

	/**
	 * Checks only that the required fields are present, not their format. While the SMS countdown
	 * has not finished, next stays disabled whatever the fields contain.
	 */
	final void updateNextButton() {
		String name = accountNameEdit.getText().toString().replace(" ", "");
		String id = idNoEdit.getText().toString().replace(" ", "");
		String mobile = phoneEdit.getText().toString().replace(" ", "");
		String cvv = cvvEdit.getText().toString().replace(" ", "");
		if (smsCountdown.isFinish()) {
			// Each branch covers one combination of name and CVV field visibility. Mobile and ID
			// are always required; name is needed when its field is visible, and CVV when the CVV
			// field is visible.
			if (accountNameLayout.getVisibility() == View.VISIBLE && cvvLayout.getVisibility() == View.VISIBLE) {
				if (ResourceHelper.isEmpty(name) || ResourceHelper.isEmpty(id) || ResourceHelper.isEmpty(mobile) || ResourceHelper.isEmpty(cvv)) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			} else if (accountNameLayout.getVisibility() == View.VISIBLE && cvvLayout.getVisibility() == View.GONE) {
				if (ResourceHelper.isEmpty(name) || ResourceHelper.isEmpty(id) || ResourceHelper.isEmpty(mobile)) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			} else if (accountNameLayout.getVisibility() == View.GONE && cvvLayout.getVisibility() == View.VISIBLE) {
				if (ResourceHelper.isEmpty(id) || ResourceHelper.isEmpty(mobile) || ResourceHelper.isEmpty(cvv)) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			} else if (accountNameLayout.getVisibility() == View.GONE && cvvLayout.getVisibility() == View.GONE) {
				if (ResourceHelper.isEmpty(id) || ResourceHelper.isEmpty(mobile)) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// payInfo comes from the cache under the activity's key. The order matters: bindViews
		// reads payRequest, and bindListeners needs the bound views.
		payInfo = PayInfoCache.get(activity.payInfoKey);
		basicInfo = payInfo.getBasicInfo();
		payRequest = payInfo.getPayRequest();

		signCardMode = payInfo.getmSignCardMode();
		setContentView(new KeyboardLayout(activity));
		bindViews();
		bindListeners();
		// The countdown is created last, and updateNextButton, queryCardBin and submitSms all use
		// it, so they must not run before onCreate completes.
		smsCountdown = SendSmsTimeCount.getTimeCount(4);
		smsCountdown.setTimeTickListener(smsTickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void loadBankForBin(String cardNo) {
		// Skips the query if one is already running for this prefix or if this prefix was the last
		// one queried, so repeated edits send no duplicate requests.
		if (bankQueryTask != null && bankQueryTask.cardNo.equals(cardNo)) {
			return;
		}
		if (lastQueryKey.equals(cardNo)) {
			return;
		}
		// A task still running for another prefix is cancelled before the new one starts, leaving
		// at most one task in bankQueryTask.
		if (bankQueryTask != null) {
			bankQueryTask.cancelTask(true);
			bankQueryTask = null;
		}
		bankQueryTask = new QueryBankListTask(this, activity, payInfo, 0);
		bankQueryTask.executeTask(new String[] { cardNo, "1" });
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// A preset card number is shown masked and locked. onCardNoChanged, getCardNoPrefix and
		// queryCardBin read payRequest.bank_no directly rather than this masked text.
		if (!ResourceHelper.isEmpty(payRequest.bank_no)) {
			cardNoEdit.setText(ResourceHelper.maskCardNumber(payRequest.bank_no));
			cardNoEdit.setOnKeyListener(null);
			cardNoEdit.setFocusable(false);
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		ResourceHelper.dismissDialog(dialog);
	}

	@Override
	public void focusNextInput() {
		// With the ID row visible, flag 6 from isHintFlagSet sends focus to the SMS field and
		// otherwise to the CVV field. Without the ID row, focus goes to the phone field.
		if (idNoLayout.getVisibility() == View.VISIBLE && isHintFlagSet(6)) {
			InputMethodUtils.showKeyboard(smsCodeEdit);
		} else if (idNoLayout.getVisibility() != View.VISIBLE) {
			InputMethodUtils.showKeyboard(phoneEdit);
		} else {
			InputMethodUtils.showKeyboard(cvvEdit);
		}
	}

	/**
	 * Prefers payRequest.bank_no over the typed digits. With ten or more digits, the ten-digit
	 * prefix is looked up, and during a bank switch signCardMode's bank info is shown again when
	 * it has an ID type list. A running SMS countdown is finished, so after a card change
	 * updateNextButton can enable next again.
	 */
	protected void queryCardBin() {
		String cardNo = ResourceHelper.isEmpty(payRequest.bank_no) ? cardNoEdit.getText().toString().replace(" ", "") : payRequest.bank_no;
		// Below 10 digits the last queried prefix is cleared, so typing the same prefix again
		// starts a new query.
		if (cardNo.length() < 10) {
			lastQueryKey = "";
			hideCardDetails();
		} else {
			loadBankForBin(cardNo.substring(0, 10));
			if (bankSwitchState.equals("1") && signCardMode != null && signCardMode.idtype_list != null) {
				showBankInfo(signCardMode.cardtype, signCardMode.bank_para, signCardMode.bankname, signCardMode.idtype_list);
			}
		}
		if (!smsCountdown.isFinish()) {
			smsCountdown.finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == agreementText) {
			intent = new Intent(activity, BaseActivity.class);
			intent.putExtra("activity_proxy", "Agreement");
			startActivity(intent);
		} else if (v == nextButton) {
			// Next submits only after validateInput passes, with an empty SMS code and an empty
			// tip.
			if (validateInput()) {
				submitSms("", "");
			}
		} else if (v == smsSubmitButton) {
			String smsCode = smsCodeEdit.getText().toString().replace(" ", "");
			// An empty SMS code is ignored, so no request is sent.
			if (smsCode.length() > 0) {
				submitSms(smsCode, Res.Strings.smsSubmitTip);
			}
		} else if (v == bankLogoImage) {
			// 银行卡icon 当点击时,跳转至交易支持银行栏,同时在弹出框默认选择该卡所属银行
			intent = new Intent(activity, BaseActivity.class);
			intent.putExtra("activity_proxy", "PayIntro");
			intent.putExtra("EXTRA_SUPPORT_BANKITEM", bankItem);
			startActivity(intent);
		} else if (v == helpImage1 || v == helpImage2) {
			ResourceHelper.dismissDialog(dialog);
			// The help text is formatted with signCardMode.service_phone.
			dialog = MessageDialog.show(activity, String.format(Locale.getDefault(), Res.Strings.servicePhoneHelp, signCardMode.service_phone), null,
			        new CardHelpDialogListener(this));
			dialog.title(Res.Strings.servicePhoneHelpTitle);
		} else if (v == helpImage3) {
			intent = new Intent(activity, BaseActivity.class);
			intent.putExtra("activity_proxy", "PayIntro");
			intent.putExtra("EXTRA_SUPPORT_BANKITEM", bankItem);
			startActivity(intent);
		} else if (v == idTypeLayout) {
			if (bankItem == null) {
				return;
			}
			HashMap<String, String> map = bankItem.idtype_list;
			if (map == null) {
				return;
			}
			// Copies idtype_list into rows of key then value, in the map's iteration order.
			Iterator<String> it = map.keySet().iterator();
			String list[][] = new String[map.size()][2];
			for (int j = 0; j < map.size(); j++) {
				list[j][0] = it.next();
				list[j][1] = map.get(list[j][0]);
			}
			IDCardTypeSelectDialog idTypeDialog = new IDCardTypeSelectDialog();
			idTypeDialog.setIdtypeArray(list);
			idTypeDialog.show(activity, new IdTypeSelectListener(this));
		} else if (v == creditTimeHelpImage) {
			ResourceHelper.dismissDialog(dialog);
			dialog = MessageDialog.show(activity,
			        String.format(Locale.getDefault(), Res.Strings.creditTimeHelp, signCardMode.service_phone),
			        null, new CreditTimeDialogListener(this),
			        ResourceHelper.loadDrawableFromAssets(activity, "ll_credit_time"));
			dialog.title(Res.Strings.creditTimeHelpTitle);
		} else if (v == creditCvv2HelpImage) {
			ResourceHelper.dismissDialog(dialog);
			dialog = MessageDialog.show(activity,
			        String.format(Locale.getDefault(), Res.Strings.creditCvv2Help, signCardMode.service_phone),
			        null, new CreditCvv2DialogListener(this),
			        ResourceHelper.loadDrawableFromAssets(activity, "ll_credit_cvv2"));
			dialog.title(Res.Strings.creditCvv2HelpTitle);
		}
	}
}
