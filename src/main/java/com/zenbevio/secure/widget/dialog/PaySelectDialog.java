/*
 * Builds its layout in code, top to bottom: the amount line, a radio group of usable bound cards,
 * an optional password box, any rows a subclass adds in addExtraViews, then the pay button. The
 * cards list and the group's rows are kept at matching indexes, and getSelectedCard depends on
 * that. The pay button takes the checked card and checks the password when the box is shown. It
 * then either passes the card to the gesture page or starts a BoundCardPayTask.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.resource.Res;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pays with a bound card: the usable cards to choose from, the amount and the pay button.
 * mod_passwd "2" and "5" also ask the 6-digit pay password; with a gesture sign code
 * (flag_signcode "1") the pay goes through the pattern check first. Cancel ends the payment.
 */
public class PaySelectDialog extends Dialog implements View.OnClickListener {

	protected final Context context;
	protected final PayInfo payInfo;
	protected final BasicInfo basicInfo;
	/**
	 * Parallel to cardGroup's children: entry i is the card behind radio row i.
	 */
	protected final List<BankCard> cards = new ArrayList<BankCard>();
	protected RadioGroup cardGroup;
	protected final LinearLayout body;
	protected EditText passwordInput;
	protected final Button payButton;

	public PaySelectDialog(Context context, PayInfo payInfo) {
		super(context);
		this.context = context;
		this.payInfo = payInfo;
		this.basicInfo = payInfo.getBasicInfo();
		setTitle(Res.BindStrings.chooseCardTitle);
		// An outside touch does not close the dialog, so only a real cancel, such as Back, reaches
		// the cancel listener.
		setCanceledOnTouchOutside(false);

		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = ResourceHelper.dpToPx(context, 16);
		body.setPadding(pad, pad, pad, pad);
		TextView amount = new TextView(context);
		amount.setText(String.format(Locale.getDefault(), Res.BindStrings.payAmountFormat,
				payInfo.getPayRequest().money_order));
		amount.setTextColor(Color.BLACK);
		body.addView(amount);
		cardGroup = new RadioGroup(context);
		body.addView(cardGroup);
		fillCards();
		if ("2".equals(basicInfo.mod_passwd) || "5".equals(basicInfo.mod_passwd)) {
			passwordInput = new EditText(context);
			passwordInput.setId(Res.Id.payPasswordEdit);
			passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			body.addView(passwordInput);
		}
		// Runs while payButton is still null and before setContentView, so an override may add
		// rows to body but must not use payButton.
		addExtraViews(context);
		payButton = new Button(context);
		payButton.setId(Res.Id.payButton);
		payButton.setText(Res.BindStrings.confirmPay);
		payButton.setTextColor(ResourceHelper.getButtonTextColors(context));
		payButton.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		payButton.setOnClickListener(this);
		body.addView(payButton);
		setContentView(body);
		// Only a cancel sets this result; dismiss(), used on the gesture path, does not run the
		// cancel listener.
		setOnCancelListener(d -> payInfo.setPayResult(
				new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}")));
	}

	/** Rows a subclass adds above the pay button. */
	protected void addExtraViews(Context context) {
	}

	/** The usable bound cards, the first checked. */
	private void fillCards() {
		// Clears both the rows and the list so onResume can rebuild them without duplicates.
		cardGroup.removeAllViews();
		cards.clear();
		if (basicInfo.bindcards != null) {
			for (BankCard card : basicInfo.bindcards) {
				// Cards for which isVdateFlagSet or isCardSuspended is true get no row, and a card
				// is added to the list only when its row is added, so the two stay aligned.
				if (!BankCardUtils.isVdateFlagSet(card) && !BankCardUtils.isCardSuspended(basicInfo, card)) {
					RadioButton row = new RadioButton(context);
					// RadioGroup.check selects rows by id, so each row gets a unique one.
					row.setId(View.generateViewId());
					row.setText(card.bankname + card.getCardTypeString() + " "
							+ String.format(Res.Strings.CARD_NUMBER_FORMAT, ResourceHelper.getLastFour(card.cardno)));
					cardGroup.addView(row);
					cards.add(card);
				}
			}
		}
		if (cardGroup.getChildCount() > 0) {
			// Checks the first row. With no usable card nothing is checked, and the pay button
			// does nothing.
			cardGroup.check(cardGroup.getChildAt(0).getId());
		}
	}

	/** The checked card, or null. */
	public BankCard getSelectedCard() {
		for (int i = 0; i < cardGroup.getChildCount(); i++) {
			if (((RadioButton) cardGroup.getChildAt(i)).isChecked()) {
				// Row index i maps to cards.get(i) because fillCards fills both in the same loop.
				return cards.get(i);
			}
		}
		return null;
	}

	/** Back on the page: the bound cards may have changed. */
	public void onResume() {
		fillCards();
	}

	@Override
	public void onClick(View v) {
		BankCard card = getSelectedCard();
		if (card == null) {
			return;
		}
		String password = "";
		if (passwordInput != null) {
			password = passwordInput.getText().toString().trim();
			// Requires exactly six digits after trimming; for example, "12345" or "12a456" shows
			// the hint toast and stops.
			if (!password.matches("\\d{6}")) {
				ResourceHelper.showCenteredToast(context, Res.BindStrings.payPasswordHint, Toast.LENGTH_SHORT);
				return;
			}
		}
		// With a sign code, the payment moves to the gesture page. The dialog is dismissed rather
		// than cancelled, so no cancel result is set, and no task starts here.
		if ("1".equals(basicInfo.flag_signcode)) {
			Intent intent = new Intent(context, BaseActivity.class);
			intent.putExtra("activity_proxy", "GesturePattern");
			intent.putExtra("SIGNCODE_EXTRA_ACTION", "VERIFY");
			intent.putExtra("SIGNCODE_SELECT_CARD", card);
			context.startActivity(intent);
			dismiss();
			return;
		}
		// A null callback makes BoundCardPayTask record the pay result itself. The third slot,
		// where PaySelectSmsDialog puts the SMS code, is empty here.
		new BoundCardPayTask(context, payInfo, ResourceHelper.copyCardWithPayInfo(card, payInfo),
				Res.Strings.payProgressTip, null).startTask(new String[] { basicInfo.mod_passwd, password, "", "0" });
	}
}
