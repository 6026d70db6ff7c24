/*
 * Builds its form from the add_pay_para flag string: a '1' at an index adds that field, and the
 * SMS code field and the pay button always come after. The pay button needs a non-blank code. It
 * copies any shown fields into the card, marks the dialog completed, dismisses it and then calls
 * the listener. The dismiss listener runs on every close, but only a close that is not completed,
 * with exitSDK set and a payInfo, records a cancel result.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.resource.Res;

/**
 * The dialog that asks for the card details a payment still needs: the fields that add_pay_para
 * flags (position 1 name, 5 CVV, 6 expiry MMyy) and the SMS code. Confirm hands the completed card
 * and the code to the listener; closing it otherwise ends the payment when it exits the SDK.
 */
public class CompletePayInfoDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/** Told the completed card and the SMS code. */
	public interface OnCompleteListener {
		void onComplete(BankCard card, String verifyCode);
	}

	private PayInfo payInfo;
	private BankCard bankCard;
	private EditText nameEdit;
	private EditText cvvEdit;
	private EditText validEdit;
	private EditText codeEdit;
	private boolean exitSDK;
	private boolean completed;
	private OnCompleteListener listener;

	/**
	 * Builds only the frame: there is no button, and payInfo stays null, so closing this dialog
	 * records no result.
	 */
	public CompletePayInfoDialog(Context context) {
		super(context);
	}

	public CompletePayInfoDialog(Context context, PayInfo payInfo, BankCard bankCard, String modPasswd, String payPasswd,
			String addPayPara) {
		super(context);
		this.payInfo = payInfo;
		this.bankCard = bankCard;
		title(Res.Strings.completeInfoTitle);
		// A null flag string counts as empty, which leaves only the SMS code field. Each length
		// check keeps charAt inside a shorter string; for example, "01" shows only the name field.
		String flags = addPayPara == null ? "" : addPayPara;
		if (flags.length() > 1 && flags.charAt(1) == '1') {
			nameEdit = field(context, Res.Strings.nameHint, InputType.TYPE_CLASS_TEXT);
		}
		if (flags.length() > 5 && flags.charAt(5) == '1') {
			cvvEdit = field(context, Res.Strings.cvvHint, InputType.TYPE_CLASS_NUMBER);
		}
		if (flags.length() > 6 && flags.charAt(6) == '1') {
			validEdit = field(context, Res.Strings.validTimeHint, InputType.TYPE_CLASS_NUMBER);
		}
		codeEdit = field(context, Res.Strings.smsCodeHint, InputType.TYPE_CLASS_NUMBER);
		Button confirm = new Button(context);
		confirm.setText(Res.Strings.payButtonText);
		confirm.setTextColor(ResourceHelper.getButtonTextColors(context));
		confirm.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		confirm.setOnClickListener(this);
		content.addView(confirm);
		setOnDismissListener(this);
	}

	private EditText field(Context context, String hint, int inputType) {
		EditText e = new EditText(context);
		e.setHint(hint);
		e.setInputType(inputType);
		content.addView(e);
		return e;
	}

	public void setExitSDK(boolean exitSDK) {
		this.exitSDK = exitSDK;
	}

	public void setCompleteListner(OnCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		// A blank code returns early, leaving the dialog open and the card unchanged.
		if (ResourceHelper.isEmpty(code)) {
			return;
		}
		if (nameEdit != null) {
			bankCard.acctname = nameEdit.getText().toString().trim();
		}
		if (cvvEdit != null) {
			bankCard.cvv2 = cvvEdit.getText().toString().trim();
		}
		if (validEdit != null) {
			bankCard.validate = validEdit.getText().toString().trim();
		}
		// Set before dismiss so the dismiss listener sees this close as completed and records no
		// cancel.
		completed = true;
		dismiss();
		if (listener != null) {
			listener.onComplete(bankCard, code);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Example: the user closes the dialog without paying while exitSDK is true; completed is
		// false, so a result carrying only the payCancelled message ends the payment.
		if (!completed && exitSDK && payInfo != null) {
			payInfo.setPayResult(new PayResult("{'ret_msg':'" + Res.Strings.payCancelled + "'}"));
		}
	}
}
