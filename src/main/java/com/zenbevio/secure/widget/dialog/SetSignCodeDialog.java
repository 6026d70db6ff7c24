/*
 * Builds a tip and a button in code. The button starts BaseActivity on the GesturePattern page in
 * SET mode, passing the first usable bound card and the request's id_no. It then removes the
 * cancel listener and dismisses the dialog. Only a cancel, such as Back, sets the LE0001 cancel
 * result.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.activity.BaseActivity;
import com.zenbevio.secure.crypto.BankCardUtils;
import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.model.BankCard;
import com.zenbevio.secure.model.BasicInfo;
import com.zenbevio.secure.model.PayInfo;
import com.zenbevio.secure.model.PayResult;
import com.zenbevio.secure.resource.Res;

/**
 * The payer must set a gesture sign code before paying with a bound card: the button opens the
 * pattern page in SET mode for the first usable card. Cancel ends the payment.
 */
public class SetSignCodeDialog extends Dialog {

	public SetSignCodeDialog(final Context context, final PayInfo payInfo) {
		super(context);
		setTitle(Res.BindStrings.setSignCode);
		setCanceledOnTouchOutside(false);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = ResourceHelper.dpToPx(context, 16);
		body.setPadding(pad, pad, pad, pad);
		TextView tip = new TextView(context);
		tip.setId(Res.Id.tip);
		tip.setText(Res.BindStrings.setSignCodeTip);
		tip.setTextColor(Color.BLACK);
		body.addView(tip);
		Button set = new Button(context);
		set.setId(Res.Id.confirmButton);
		set.setText(Res.BindStrings.setSignCode);
		set.setTextColor(ResourceHelper.getButtonTextColors(context));
		set.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		body.addView(set);
		setContentView(body);

		set.setOnClickListener(v -> {
			Intent intent = new Intent(context, BaseActivity.class);
			intent.putExtra("activity_proxy", "GesturePattern");
			intent.putExtra("SIGNCODE_EXTRA_ACTION", "SET");
			// This is null when no bound card is usable, and it is put in the intent as it is.
			intent.putExtra("SIGNCODE_SELECT_CARD", firstUsableCard(payInfo.getBasicInfo()));
			intent.putExtra("intent_id_no", payInfo.getPayRequest().id_no);
			context.startActivity(intent);
			// Removes the cancel result, so no later cancel of this dialog ends the payment once
			// the pattern page has opened.
			setOnCancelListener(null);
			dismiss();
		});
		setOnCancelListener(d -> payInfo.setPayResult(
				new PayResult("{'ret_code':'LE0001','ret_msg':'用户中途取消支付操作'}")));
	}

	/**
	 * Uses the same rule as PaySelectDialog's card list: the first bound card for which neither
	 * isVdateFlagSet nor isCardSuspended is true, or null if there is none.
	 */
	private static BankCard firstUsableCard(BasicInfo basicInfo) {
		if (basicInfo.bindcards != null) {
			for (BankCard card : basicInfo.bindcards) {
				if (!BankCardUtils.isVdateFlagSet(card) && !BankCardUtils.isCardSuspended(basicInfo, card)) {
					return card;
				}
			}
		}
		return null;
	}
}
