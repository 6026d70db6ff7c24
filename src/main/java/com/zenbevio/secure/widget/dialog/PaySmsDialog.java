/*
 * Shows a code box, whose hint carries the card's last four digits and the amount, and a pay
 * button. Each tap with a non-blank code starts an SmsPayTask with the mode, pay password and
 * code. The task closes the dialog on a result or on a failure with a message, and leaves it open
 * on the other callbacks.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.pay.BankCardPayTask;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import org.json.JSONObject;

/**
 * Asks for the SMS code of a card payment and pays with it: a result ends the payment, a failure
 * with a message opens the failure page, a timeout restarts the countdown (slot 3).
 */
public class PaySmsDialog extends BaseDialog implements View.OnClickListener {

	private final PayInfo payInfo;
	private final BankCard bankCard;
	private final String modPasswd;
	private final String payPasswd;
	private final EditText codeEdit;

	public PaySmsDialog(Context context, PayInfo payInfo, BankCard bankCard, String modPasswd, String payPasswd) {
		super(context);
		this.payInfo = payInfo;
		this.bankCard = bankCard;
		this.modPasswd = modPasswd;
		this.payPasswd = payPasswd;
		title(Res.Strings.smsCodeHint);
		codeEdit = new EditText(context);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setHint(String.format(Res.Strings.smsInfoFormat, ResourceHelper.getLastFour(bankCard.cardno),
				payInfo.getPayRequest().money_order));
		content.addView(codeEdit);
		Button confirm = new Button(context);
		confirm.setText(Res.Strings.payButtonText);
		confirm.setTextColor(ResourceHelper.getButtonTextColors(context));
		confirm.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		confirm.setOnClickListener(this);
		content.addView(confirm);
	}

	@Override
	public void onClick(View v) {
		// Only spaces are stripped; length and digits are not checked here. An empty code keeps
		// the dialog open.
		String code = codeEdit.getText().toString().replace(" ", "");
		if (ResourceHelper.isEmpty(code)) {
			return;
		}
		new SmsPayTask(this).startTask(new String[] { modPasswd, payPasswd, code, "0" });
	}

	/**
	 * Static, so it reaches the dialog only through its dialog field; it takes the context,
	 * payInfo and card from that dialog when built.
	 */
	static class SmsPayTask extends BankCardPayTask {
		final PaySmsDialog dialog;

		SmsPayTask(PaySmsDialog dialog) {
			super(dialog.getContext(), dialog.payInfo, dialog.bankCard, Res.Strings.payProgressTip);
			this.dialog = dialog;
		}

		@Override
		public void onPayResult(PayResult payResult) {
			// Closes the dialog before setting the result, so the dialog is gone when the payment
			// ends.
			ResourceHelper.dismissDialog(dialog);
			payInfo.setPayResult(payResult);
		}

		@Override
		public void onPayResultWithMsg(PayResult payResult, String retCode, String retMsg) {
			ResourceHelper.dismissDialog(dialog);
			openFailurePage(context, payResult, retCode);
		}

		@Override
		public void onTimeout() {
			// Keeps the dialog open and restarts the countdown in slot 3 instead of closing.
			SendSmsTimeCount.getTimeCount(3).start();
		}

		@Override
		public void onPasswordInput(String amtLimit) {
		}

		@Override
		public void onRetry() {
		}

		@Override
		public void onNeedAuth(JSONObject info) {
		}
	}
}
