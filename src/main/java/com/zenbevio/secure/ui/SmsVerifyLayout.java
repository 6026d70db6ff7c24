package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.InputSmsEditText;

/** Changing a bound card's mobile: the card, the new mobile with its send button, the SMS code and submit. */
public class SmsVerifyLayout extends LinearLayout {

	public SmsVerifyLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 16);
		setPadding(pad, pad, pad, pad);

		TextView bank = new TextView(context);
		bank.setId(Res.Id.bankNameText);
		bank.setTextColor(Color.BLACK);
		addView(bank);
		TextView type = new TextView(context);
		type.setId(Res.Id.cardTypeText);
		type.setTextColor(Color.DKGRAY);
		addView(type);

		LinearLayout mobileRow = new LinearLayout(context);
		EditText mobile = new EditText(context);
		mobile.setId(Res.Id.mobileInput);
		mobile.setHint(Res.BindStrings.newMobileHint);
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileRow.addView(mobile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setId(Res.Id.sendSmsButton);
		send.setText(Res.BindStrings.sendSms);
		send.setEnabled(false);
		mobileRow.addView(send);
		addView(mobileRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		InputSmsEditText code = new InputSmsEditText(context);
		code.setId(Res.Id.smsCodeInput);
		code.setHint(Res.BindStrings.smsCodeHint);
		addView(code, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button submit = new Button(context);
		submit.setId(Res.Id.submitButton);
		submit.setText(Res.BindStrings.submit);
		submit.setEnabled(false);
		submit.setTextColor(ResourceHelper.getButtonTextColors(context));
		submit.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		addView(submit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
