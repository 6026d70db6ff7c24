/*
 * Builds the sign-card page in code as one vertical column: a title bar, then a padded body
 * holding the payer's details, the mobile row, the CVV2 row, the expiry row, the two buttons
 * around the SMS code field, the agreement line and a hidden help line. Every view the page later
 * reads or changes gets an id from Res.Id so it can be found after construction; the constructor
 * only lays out views and wires no listeners.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.ValidTimeTextView;

/**
 * The sign-card page: the trader, the payer's masked name, ID and card, the bank, the mobile with
 * its help icon, the CVV2 row (debit layout) and the expiry row (credit layout) the bank asks for,
 * the button that sends the code, the code and the button that signs, the agreement link.
 */
public class SignCardView extends LinearLayout {

	public SignCardView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The background comes from a named colour resource rather than a constant.
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 12);

		// The title bar goes in first so it stays above the padded body.
		addView(KeyboardStateLayout.titleBar(context, pad), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The trader name sits inside its own row with an id, so the whole row can be found and
		// changed as one view.
		LinearLayout repayment = new LinearLayout(context);
		repayment.setId(Res.Id.repaymentLayout);
		repayment.addView(text(context, Res.Id.traderName, Color.BLACK));
		body.addView(repayment);
		body.addView(text(context, Res.Id.acctName, Color.DKGRAY));
		body.addView(text(context, Res.Id.idNo, Color.DKGRAY));
		body.addView(text(context, Res.Id.bankNo, Color.DKGRAY));
		body.addView(text(context, Res.Id.bankName, Color.DKGRAY));

		// The mobile field gets weight 1 and width 0, so it takes all the width the help icon
		// leaves.
		LinearLayout phoneRow = new LinearLayout(context);
		phoneRow.setGravity(Gravity.CENTER_VERTICAL);
		PhoneNumberEdit phone = new PhoneNumberEdit(context);
		phone.setId(Res.Id.phoneEdit);
		phoneRow.addView(phone, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		PhoneStateImageView phoneState = new PhoneStateImageView(context);
		phoneState.setId(Res.Id.phoneState);
		// The icon starts GONE and takes no space until it is made visible.
		phoneState.setVisibility(GONE);
		phoneRow.addView(phoneState);
		body.addView(phoneRow);

		// CVV2 and expiry each live in their own wrapper with an id, so either whole row can be
		// found by that id and shown or hidden.
		LinearLayout debit = new LinearLayout(context);
		debit.setId(Res.Id.debitLayout);
		CVVEdit cvv = new CVVEdit(context);
		cvv.setId(Res.Id.cvvEdit);
		debit.addView(cvv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		body.addView(debit);

		LinearLayout credit = new LinearLayout(context);
		credit.setId(Res.Id.creditLayout);
		ValidTimeTextView validTime = new ValidTimeTextView(context);
		validTime.setId(Res.Id.validTime);
		credit.addView(validTime, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		body.addView(credit);

		// The send-code button is placed before the code field, and the sign button after it.
		Button getCode = KeyboardStateLayout.button(context, Res.Id.confirmButton, Res.BindStrings.sendSms, true);
		body.addView(getCode);
		CAPTCHAEdit captcha = new CAPTCHAEdit(context);
		captcha.setId(Res.Id.captchaEdit);
		body.addView(captcha);
		Button sign = KeyboardStateLayout.button(context, Res.Id.sendSmsButton, Res.BindStrings.signCard, false);
		body.addView(sign);

		TextView agreement = text(context, Res.Id.repaymentDetail, Color.DKGRAY);
		body.addView(agreement);
		HelpTextView help = new HelpTextView(context);
		help.setId(Res.Id.helpText);
		// The help line starts GONE, like the mobile help icon.
		help.setVisibility(GONE);
		body.addView(help);
	}

	/**
	 * Makes a bare TextView with an id and colour; the text itself is set later through that id.
	 */
	private static TextView text(Context context, int id, int color) {
		TextView v = new TextView(context);
		v.setId(id);
		v.setTextColor(color);
		return v;
	}
}
