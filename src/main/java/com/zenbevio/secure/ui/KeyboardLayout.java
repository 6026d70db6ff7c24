/*
 * Builds the card-signing form as a title bar above a scrolling body column. The row, column,
 * text, button and title-bar helpers come from KeyboardStateLayout, so both pages get the same
 * styling and the same rule that id 0 leaves a view without an id. The card number, the agreement
 * and the submit button show from the start. The bank info, the extra detail and the whole details
 * column start GONE, and inside them several rows are GONE too, so a row only shows once the page
 * turns on both it and its parent. The view's only state is the keyboard listener.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.ValidTimeTextView;

/**
 * The card-signing page (SignQuickCard), built in code with the ids the page looks up; it tells
 * its listener when the soft keyboard opens or closes. The page's names are its own: idNoLayout
 * holds the CVV, cvvLayout the expiry (smsTimer), the ID number is in extraDetailLayout.
 */
public class KeyboardLayout extends LinearLayout {

	/**
	 * Stays null until setOnkbdStateListener is called; onSizeChanged checks for null, so height
	 * changes before that are dropped.
	 */
	private KeyboardStateLayout.OnKbdStateListener listener;

	public KeyboardLayout(Context context) {
		super(context);
		setId(Res.Id.keyboardLayout);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 12);

		addView(KeyboardStateLayout.titleBar(context, pad), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		ScrollView scroll = new ScrollView(context);
		LinearLayout body = KeyboardStateLayout.column(context, 0);
		body.setPadding(pad, pad, pad, pad);
		scroll.addView(body);
		// Height 0 with weight 1 gives the scroll view all the height under the title bar. When
		// the height shrinks, only the body scrolls and the title bar stays put.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		EditText cardNo = edit(context, Res.Id.cardNoEdit, Res.BindStrings.cardNoHint, InputType.TYPE_CLASS_NUMBER);
		body.addView(cardNo);

		LinearLayout bankInfo = KeyboardStateLayout.row(context, Res.Id.bankInfoLayout);
		bankInfo.setVisibility(GONE);
		// The one-argument image helper makes an ImageView with no picture that starts GONE. So
		// the logo and the three help images take no space until the page fills them and shows
		// them.
		bankInfo.addView(image(context, Res.Id.bankLogoImage));
		bankInfo.addView(KeyboardStateLayout.text(context, Res.Id.bankNameText, "", Color.BLACK), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bankInfo.addView(image(context, Res.Id.helpImage1));
		bankInfo.addView(image(context, Res.Id.helpImage2));
		bankInfo.addView(image(context, Res.Id.helpImage3));
		body.addView(bankInfo);

		LinearLayout extra = KeyboardStateLayout.column(context, Res.Id.extraDetailLayout);
		extra.setVisibility(GONE);
		LinearLayout idType = KeyboardStateLayout.row(context, Res.Id.idTypeLayout);
		// Id 0 means this label gets no id; it is fixed text the page does not need to find.
		idType.addView(KeyboardStateLayout.text(context, 0, Res.Strings.creditIdTypeHint, Color.DKGRAY));
		idType.addView(KeyboardStateLayout.text(context, Res.Id.idTypeText, Res.Strings.idTypeIdCard, Color.BLACK));
		idType.setVisibility(GONE);
		extra.addView(idType);
		LinearLayout idRow = KeyboardStateLayout.row(context, 0);
		TextView idHint = KeyboardStateLayout.text(context, Res.Id.accountHintText, Res.Strings.idCardHint, Color.DKGRAY);
		// The hint gets a fixed width from the scaled labelWidth dimension. The ID number field
		// takes the rest of the row with weight 1.
		idRow.addView(idHint, new LayoutParams(ResourceHelper.getScaledDimension(context, Res.Dimens.labelWidth),
				LayoutParams.WRAP_CONTENT));
		idRow.addView(edit(context, Res.Id.idNoEdit, "", InputType.TYPE_CLASS_TEXT), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		extra.addView(idRow);
		body.addView(extra);

		LinearLayout details = KeyboardStateLayout.column(context, Res.Id.cardDetailLayout);
		details.setVisibility(GONE);
		LinearLayout name = KeyboardStateLayout.row(context, Res.Id.accountNameLayout);
		name.addView(edit(context, Res.Id.accountNameEdit, Res.BindStrings.nameHint, InputType.TYPE_CLASS_TEXT),
				new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		name.setVisibility(GONE);
		details.addView(name);
		LinearLayout mobile = KeyboardStateLayout.row(context, Res.Id.mobileLayout);
		mobile.addView(edit(context, Res.Id.phoneEdit, Res.Strings.mobileHint, InputType.TYPE_CLASS_PHONE),
				new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		details.addView(mobile);
		LinearLayout expiry = KeyboardStateLayout.row(context, Res.Id.cvvLayout);
		ValidTimeTextView validTime = new ValidTimeTextView(context);
		validTime.setId(Res.Id.smsTimer);
		expiry.addView(validTime, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The asset version of image loads its picture and leaves it visible, so this help icon
		// shows whenever its row does.
		expiry.addView(image(context, Res.Id.creditTimeHelpImage, "ll_help_hint"));
		expiry.setVisibility(GONE);
		details.addView(expiry);
		LinearLayout cvv = KeyboardStateLayout.row(context, Res.Id.idNoLayout);
		cvv.addView(edit(context, Res.Id.cvvEdit, Res.Strings.cvvHint, InputType.TYPE_CLASS_NUMBER),
				new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cvv.addView(image(context, Res.Id.creditCvv2HelpImage, "ll_help_hint"));
		cvv.setVisibility(GONE);
		details.addView(cvv);
		LinearLayout sms = KeyboardStateLayout.row(context, Res.Id.smsLayout);
		InputSmsEditText code = new InputSmsEditText(context);
		code.setId(Res.Id.smsCodeEdit);
		code.setHint(Res.BindStrings.smsCodeHint);
		sms.addView(code, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The send-SMS button is made enabled, while the submit button below starts disabled.
		sms.addView(KeyboardStateLayout.button(context, Res.Id.nextButton, Res.BindStrings.sendSms, true));
		details.addView(sms);
		TextView cvvHint = KeyboardStateLayout.text(context, Res.Id.cvvHintText, "", Color.GRAY);
		cvvHint.setVisibility(GONE);
		details.addView(cvvHint);
		body.addView(details);

		body.addView(KeyboardStateLayout.text(context, Res.Id.agreementText, "", Color.DKGRAY));
		Button submit = KeyboardStateLayout.button(context, Res.Id.smsSubmitButton, Res.BindStrings.signCard, false);
		body.addView(submit);
		HelpTextView help = new HelpTextView(context);
		help.setId(Res.Id.helpTextView);
		help.setVisibility(GONE);
		body.addView(help);
	}

	public void setOnkbdStateListener(KeyboardStateLayout.OnKbdStateListener listener) {
		this.listener = listener;
	}

	/** A shrink of more than a fifth of the height is the keyboard opening; growing back, closing. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An oldh of 0, as on the first layout, is skipped. oldh / 5 is integer division. For
		// example, oldh 2000 and h 1500 differ by 500, which is over 400, so SHOW is sent. oldh
		// 2000 and h 1700 differ by 300, so nothing is sent. Unlike KeyboardStateLayout, a change
		// of width is not checked here.
		if (listener != null && oldh > 0 && Math.abs(oldh - h) > oldh / 5) {
			listener.onKbdStateChanged(h < oldh ? KeyboardStateLayout.KEYBOARD_STATE_SHOW : KeyboardStateLayout.KEYBOARD_STATE_HIDE);
		}
	}

	private static EditText edit(Context context, int id, String hint, int inputType) {
		EditText e = new EditText(context);
		e.setId(id);
		e.setHint(hint);
		e.setInputType(inputType);
		// Every field made here is single-line.
		e.setSingleLine(true);
		return e;
	}

	private static ImageView image(Context context, int id) {
		ImageView v = new ImageView(context);
		v.setId(id);
		// These images start GONE and carry no picture.
		v.setVisibility(View.GONE);
		return v;
	}

	private static ImageView image(Context context, int id, String asset) {
		ImageView v = new ImageView(context);
		v.setId(id);
		// Picture loaded from the named asset; visibility is left at the default, so the icon
		// shows.
		v.setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, asset));
		return v;
	}
}
