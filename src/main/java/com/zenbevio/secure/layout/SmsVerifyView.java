/*
 * Lays out the SMS check of a forgotten sign code with FormLayout's helpers. Top to bottom it has
 * a hint text, a row with the code field beside the resend button, and the main next button. Each
 * of these views gets an id from Res.Id.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.ui.FormLayout;
import com.zenbevio.secure.widget.InputSmsEditText;

/** The SMS check of a forgotten sign code: where the code went, the code field, resend and next. */
public class SmsVerifyView extends FormLayout {

	public SmsVerifyView(Context context) {
		super(context);

		addText(Res.Id.smsHintText, Color.DKGRAY);

		LinearLayout row = new LinearLayout(context);
		InputSmsEditText code = new InputSmsEditText(context);
		code.setId(Res.Id.smsCodeInput);
		code.setHint(Res.BindStrings.smsCodeHint);
		// Width 0 and weight 1 let the code field stretch, leaving the resend button only its own
		// width.
		row.addView(code, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button resend = new Button(context);
		resend.setId(Res.Id.smsResendButton);
		resend.setText(Res.BindStrings.resendSms);
		row.addView(resend);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addMainButton(Res.Id.smsNextButton, Res.BindStrings.next);
	}
}
