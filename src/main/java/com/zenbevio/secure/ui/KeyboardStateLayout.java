/*
 * Builds the card-pay form as a title bar above a scroll view. The scroll view's body holds the
 * order summary, the card-number row and many rows that start hidden for the page to reveal by id.
 * Its static builders (row, column, text, button, titleBar) are shared with KeyboardLayout. For
 * each of them but button, id 0 means the view gets no id. Keyboard detection compares each height
 * with the previous one against a margin of eight times the 12 dp pad.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.BankCardNoEdit;
import com.zenbevio.secure.widget.BankCardStateImageView;
import com.zenbevio.secure.widget.CAPTCHAEdit;
import com.zenbevio.secure.widget.CVVEdit;
import com.zenbevio.secure.widget.CVVStateImageView;
import com.zenbevio.secure.widget.ChooseBankCardTextView;
import com.zenbevio.secure.widget.ChooseBankImageView;
import com.zenbevio.secure.widget.HelpTextView;
import com.zenbevio.secure.widget.IDInfoImageView;
import com.zenbevio.secure.widget.IDNumberEdit;
import com.zenbevio.secure.widget.IDValidEdit;
import com.zenbevio.secure.widget.LLCheckBox;
import com.zenbevio.secure.widget.PhoneNumberEdit;
import com.zenbevio.secure.widget.PhoneStateImageView;
import com.zenbevio.secure.widget.SupportBankNumberTextView;
import com.zenbevio.secure.widget.UserNameEdit;
import com.zenbevio.secure.widget.ValidTimeStateImageView;
import com.zenbevio.secure.widget.ValidTimeTextView;

/**
 * The card-pay page (PayMain), built in code with the ids the page looks up. It tells its
 * listener when the soft keyboard opens or closes (the page's height shrinks or grows).
 * Under the card number: the bank name or the "choose bank" row, then formContainer (name;
 * cardNoRow = ID type, ID number and mobile; ID validity; expiry; CVV; SMS code with the
 * get-code button, which the page calls payButton; hint), then bankSection (tip, agreement and
 * the pay button, which the page calls smsButton).
 */
public class KeyboardStateLayout extends LinearLayout {

	/**
	 * These two negative values are the only states onSizeChanged here and in KeyboardLayout pass
	 * on.
	 */
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	/** Told when the keyboard opens or closes. */
	public interface OnKbdStateListener {
		void onKbdStateChanged(int state);
	}

	/**
	 * Stays null until setOnkbdStateListener is called; while null, onSizeChanged sends nothing.
	 */
	private OnKbdStateListener listener;
	/**
	 * The pad in pixels is kept because onSizeChanged builds its keyboard margin from it.
	 */
	private final int pad;

	public KeyboardStateLayout(Context context) {
		super(context);
		setId(Res.Id.keyboardLayout);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		pad = ResourceHelper.dpToPx(context, 12);

		addView(titleBar(context, pad), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout body = column(context, 0);
		body.setPadding(pad, pad, pad, pad);
		TextView product = text(context, Res.Id.productType, "", Color.BLACK);
		product.setTypeface(Typeface.DEFAULT_BOLD);
		body.addView(product);
		LinearLayout normal = row(context, Res.Id.normalProductRow);
		// weight() stretches the goods name, which pushes the amount to the right end of the row.
		normal.addView(text(context, Res.Id.goodsName, "", Color.DKGRAY), weight());
		normal.addView(text(context, Res.Id.amount, "", Color.BLACK));
		body.addView(normal);
		LinearLayout repayment = column(context, Res.Id.repaymentRow);
		// The repayment column starts GONE while the normal product row shows, so the page chooses
		// which summary to show.
		repayment.setVisibility(GONE);
		repayment.addView(text(context, Res.Id.planName, "", Color.DKGRAY));
		repayment.addView(text(context, Res.Id.planAmount, "", Color.BLACK));
		repayment.addView(text(context, Res.Id.planDetail, "", Color.DKGRAY));
		repayment.addView(text(context, Res.Id.repaymentDetail, "", Color.DKGRAY));
		body.addView(repayment);
		body.addView(new SupportBankNumberTextView(context));

		LinearLayout cardRow = row(context, 0);
		cardRow.addView(new BankCardNoEdit(context), weight());
		// hidden() sets the id and GONE in one step and returns the same view, so its result can
		// go straight into addView.
		cardRow.addView(hidden(new BankCardStateImageView(context), Res.Id.cardState));
		body.addView(cardRow);
		LinearLayout bankNameRow = row(context, Res.Id.bankNameRow);
		bankNameRow.setVisibility(GONE);
		bankNameRow.addView(text(context, Res.Id.bankName, "", Color.BLACK));
		body.addView(bankNameRow);
		LinearLayout bankSelectRow = row(context, Res.Id.bankSelectRow);
		bankSelectRow.setVisibility(GONE);
		bankSelectRow.addView(new ChooseBankCardTextView(context), weight());
		bankSelectRow.addView(new ChooseBankImageView(context));
		body.addView(bankSelectRow);

		LinearLayout form = column(context, Res.Id.formContainer);
		// The form container starts GONE, so every row in it stays off screen until the page shows
		// it. That includes the validity row and the SMS-code row, which are not hidden on their
		// own.
		form.setVisibility(GONE);
		LinearLayout nameRow = row(context, Res.Id.userNameRow);
		nameRow.setVisibility(GONE);
		nameRow.addView(new UserNameEdit(context), weight());
		nameRow.addView(hidden(new IDInfoImageView(context), Res.Id.userNameTip));
		form.addView(nameRow);
		LinearLayout personRow = column(context, Res.Id.cardNoRow);
		LinearLayout idTypeRow = row(context, Res.Id.idTypeRow);
		TextView idTypeText = text(context, Res.Id.idTypeText, Res.Strings.idTypeIdCard, Color.DKGRAY);
		// The ID type text gets the fixed labelWidth, read as a scaled dimension.
		idTypeRow.addView(idTypeText, new LayoutParams(ResourceHelper.getScaledDimension(context, Res.Dimens.labelWidth), LayoutParams.WRAP_CONTENT));
		personRow.addView(idTypeRow);
		LinearLayout idRow = row(context, 0);
		idRow.addView(new IDNumberEdit(context), weight());
		ImageView expand = new ImageView(context);
		expand.setId(Res.Id.expandImage);
		// The plus picture is loaded now but starts GONE, so it shows only when the page turns it
		// on.
		expand.setImageDrawable(ResourceHelper.loadDrawableFromAssets(context, "ll_pay_plus"));
		expand.setVisibility(GONE);
		idRow.addView(expand);
		idRow.addView(hidden(new IDInfoImageView(context), Res.Id.idNumberTip));
		personRow.addView(idRow);
		LinearLayout phoneRow = row(context, 0);
		phoneRow.addView(new PhoneNumberEdit(context), weight());
		phoneRow.addView(hidden(new PhoneStateImageView(context), Res.Id.phoneState));
		personRow.addView(phoneRow);
		form.addView(personRow);
		LinearLayout validityRow = row(context, Res.Id.validityRow);
		validityRow.addView(new IDValidEdit(context), weight());
		LLCheckBox longTerm = new LLCheckBox(context);
		longTerm.setId(Res.Id.longTermCheckBox);
		longTerm.setText(Res.Strings.longTermText);
		validityRow.addView(longTerm);
		// Unlike the other IDInfoImageViews, this tip is not hidden, so it shows whenever the
		// validity row and the form do.
		IDInfoImageView validityTip = new IDInfoImageView(context);
		validityTip.setId(Res.Id.validityTip);
		validityRow.addView(validityTip);
		form.addView(validityRow);
		LinearLayout validTimeRow = row(context, Res.Id.validTimeRow);
		validTimeRow.setVisibility(GONE);
		validTimeRow.addView(new ValidTimeTextView(context), weight());
		ValidTimeStateImageView validTimeState = new ValidTimeStateImageView(context);
		validTimeState.setId(Res.Id.validTimeState);
		validTimeRow.addView(validTimeState);
		form.addView(validTimeRow);
		LinearLayout cvvRow = row(context, Res.Id.cvvRow);
		cvvRow.setVisibility(GONE);
		cvvRow.addView(new CVVEdit(context), weight());
		CVVStateImageView cvvState = new CVVStateImageView(context);
		cvvState.setId(Res.Id.cvvState);
		cvvRow.addView(cvvState);
		form.addView(cvvRow);
		LinearLayout captchaRow = row(context, Res.Id.captchaRow);
		captchaRow.addView(new CAPTCHAEdit(context), weight());
		// This button starts disabled, like the pay button in bankSection.
		captchaRow.addView(button(context, Res.Id.payButton, Res.Strings.getSmsCodeText, false));
		form.addView(captchaRow);
		TextView hint = text(context, Res.Id.hint, "", Color.RED);
		hint.setVisibility(GONE);
		form.addView(hint);
		body.addView(form);

		HelpTextView help = new HelpTextView(context);
		help.setVisibility(GONE);
		body.addView(help);

		LinearLayout bankSection = column(context, Res.Id.bankSection);
		bankSection.setVisibility(GONE);
		bankSection.addView(text(context, Res.Id.tip, "", Color.GRAY));
		bankSection.addView(text(context, Res.Id.agreement, "", Color.DKGRAY));
		bankSection.addView(button(context, Res.Id.smsButton, Res.Strings.payButtonText, false),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		body.addView(bankSection);

		// The body goes into the scroll view and is added last, with height 0 and weight 1, so it
		// fills the height under the title bar.
		ScrollView scroll = new ScrollView(context);
		scroll.addView(body);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnkbdStateListener(OnKbdStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No listener, the first layout (oldh 0) and any change of width are skipped, so a width
		// change, such as a rotation, is not read as the keyboard.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		// The margin is pad * 8, 96 dp. For example, if pad is 36 px, the margin is 288 px: oldh
		// 1800 and h 1400 gives SHOW because 1400 is below 1512. h 1600 sends nothing, and h 2100
		// after 1800 gives HIDE.
		if (h < oldh - pad * 8) {
			listener.onKbdStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h > oldh + pad * 8) {
			listener.onKbdStateChanged(KEYBOARD_STATE_HIDE);
		}
	}

	private static LayoutParams weight() {
		// Width 0 with weight 1: the view takes whatever width the row's other children leave.
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}

	private static View hidden(View v, int id) {
		v.setId(id);
		v.setVisibility(GONE);
		return v;
	}

	static LinearLayout row(Context context, int id) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Id 0 leaves the id unset, for containers the page never looks up.
		if (id != 0) {
			layout.setId(id);
		}
		return layout;
	}

	static LinearLayout column(Context context, int id) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(VERTICAL);
		if (id != 0) {
			layout.setId(id);
		}
		return layout;
	}

	/** The blue title bar the code-built pages start with. */
	static TextView titleBar(Context context, int pad) {
		// The title text is read from the string config key ll_title. The same pad is used on all
		// four sides.
		TextView titleBar = text(context, Res.Id.titleBar, ResourceHelper.getStringConfig(context, "ll_title"), Color.WHITE);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		titleBar.setPadding(pad, pad, pad, pad);
		return titleBar;
	}

	static TextView text(Context context, int id, String text, int color) {
		TextView v = new TextView(context);
		if (id != 0) {
			v.setId(id);
		}
		// setText runs even for an empty string, so the view starts blank until the page fills it.
		v.setText(text);
		v.setTextColor(color);
		return v;
	}

	static Button button(Context context, int id, String text, boolean enabled) {
		Button b = new Button(context);
		// Unlike text, row and column, button sets its id without checking for 0.
		b.setId(id);
		b.setText(text);
		b.setEnabled(enabled);
		b.setTextColor(ResourceHelper.getButtonTextColors(context));
		// Same text colours and bright background as FormLayout's main button.
		b.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		return b;
	}
}
