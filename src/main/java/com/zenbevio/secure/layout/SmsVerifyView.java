package com.zenbevio.secure.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.InputSmsEditText;

/** The SMS check of a forgotten sign code: where the code went, the code field, resend and next. */
public class SmsVerifyView extends LinearLayout {

	public SmsVerifyView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 16);
		setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(context);
		hint.setId(Res.Id.smsHintText);
		hint.setTextColor(Color.DKGRAY);
		addView(hint);

		LinearLayout row = new LinearLayout(context);
		InputSmsEditText code = new InputSmsEditText(context);
		code.setId(Res.Id.smsCodeInput);
		code.setHint(Res.BindStrings.smsCodeHint);
		row.addView(code, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button resend = new Button(context);
		resend.setId(Res.Id.smsResendButton);
		resend.setText(Res.BindStrings.resendSms);
		row.addView(resend);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button next = new Button(context);
		next.setId(Res.Id.smsNextButton);
		next.setText(Res.BindStrings.next);
		next.setEnabled(false);
		next.setTextColor(ResourceHelper.getButtonTextColors(context));
		next.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
