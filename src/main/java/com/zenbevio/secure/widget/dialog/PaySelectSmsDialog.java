/*
 * Adds an SMS code box and a send button through addExtraViews, so both appear above the inherited
 * pay button. Send starts a BoundCardPayTask with an empty code; when its result arrives, it only
 * focuses the code box. Pay starts a task with the code and no callback, so that task's result
 * ends the payment.
 */
package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.resource.Res;

/**
 * Pays with a bound card checked by an SMS code (mod_passwd "4"): "send" asks the gateway for the
 * code (a pay request without code), "pay" sends the same request with the 6-digit code.
 */
public class PaySelectSmsDialog extends PaySelectDialog {

	/**
	 * Assigned in addExtraViews, which the parent constructor calls. Giving these fields an
	 * initializer would reset them to null after super() returns.
	 */
	EditText smsInput;
	Button sendButton;

	public PaySelectSmsDialog(Context context, PayInfo payInfo) {
		super(context, payInfo);
	}

	@Override
	protected void addExtraViews(Context context) {
		smsInput = new EditText(context);
		smsInput.setId(Res.Id.smsCodeEdit);
		smsInput.setHint(Res.BindStrings.smsCodeHint);
		smsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		body.addView(smsInput);
		sendButton = new Button(context);
		sendButton.setId(Res.Id.sendSmsButton);
		sendButton.setText(Res.BindStrings.sendSms);
		sendButton.setOnClickListener(v -> sendSms());
		body.addView(sendButton);
	}

	private void sendSms() {
		BankCard card = getSelectedCard();
		if (card == null) {
			return;
		}
		sendButton.setEnabled(false);
		new BoundCardPayTask(context, payInfo, ResourceHelper.copyCardWithPayInfo(card, payInfo),
				Res.Strings.submitProgressText, () -> smsInput.requestFocus())
				.startTask(new String[] { basicInfo.mod_passwd, "", "", "0" });
	}

	@Override
	public void onClick(View v) {
		BankCard card = getSelectedCard();
		if (card == null) {
			return;
		}
		// Spaces are removed before the six-digit check, so "123 456" passes.
		String code = smsInput.getText().toString().replace(" ", "");
		if (!code.matches("\\d{6}")) {
			ResourceHelper.showCenteredToast(context, Res.BindStrings.smsCodeHint, Toast.LENGTH_SHORT);
			return;
		}
		new BoundCardPayTask(context, payInfo, ResourceHelper.copyCardWithPayInfo(card, payInfo),
				Res.Strings.payProgressTip, null).startTask(new String[] { basicInfo.mod_passwd, "", code, "0" });
	}
}
