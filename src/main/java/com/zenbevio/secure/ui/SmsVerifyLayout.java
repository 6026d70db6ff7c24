/*
 * Lays out the page for changing a bound card's mobile: two text lines for the bank and card type,
 * a row with the new-mobile field and its send button, the SMS code field, and a main submit
 * button. Each view gets an id from Res.Id so it can be looked up after construction.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.InputSmsEditText;

/** Changing a bound card's mobile: the card, the new mobile with its send button, the SMS code and submit. */
public class SmsVerifyLayout extends FormLayout {

	public SmsVerifyLayout(Context context) {
		super(context);

		addText(Res.Id.bankNameText, Color.BLACK);
		addText(Res.Id.cardTypeText, Color.DKGRAY);

		LinearLayout mobileRow = new LinearLayout(context);
		EditText mobile = new EditText(context);
		mobile.setId(Res.Id.mobileInput);
		mobile.setHint(Res.BindStrings.newMobileHint);
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		// Width 0 with weight 1 lets the mobile field fill whatever the send button leaves.
		mobileRow.addView(mobile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setId(Res.Id.sendSmsButton);
		send.setText(Res.BindStrings.sendSms);
		// The send button starts disabled.
		send.setEnabled(false);
		mobileRow.addView(send);
		addView(mobileRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// InputSmsEditText limits the code to digits and at most six characters.
		InputSmsEditText code = new InputSmsEditText(context);
		code.setId(Res.Id.smsCodeInput);
		code.setHint(Res.BindStrings.smsCodeHint);
		addView(code, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addMainButton(Res.Id.submitButton, Res.BindStrings.submit);
	}
}
