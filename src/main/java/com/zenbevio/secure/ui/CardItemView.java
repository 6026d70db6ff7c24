/*
 * Lays out one bound card as a white horizontal row: the bank name, then the number's tail
 * stretched over the middle, then the label at the right end. Each child is found by its id, and
 * the view keeps no state.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** One bound card of the card list: the bank, the number's tail and its label. */
public class CardItemView extends LinearLayout {

	public CardItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = ResourceHelper.dpToPx(context, 16);
		setPadding(pad, pad, pad, pad);
		TextView bank = new TextView(context);
		bank.setId(Res.Id.BANK_NAME_TEXT);
		bank.setTextColor(Color.BLACK);
		addView(bank);
		TextView number = new TextView(context);
		number.setId(Res.Id.CARD_NUMBER_TEXT);
		number.setTextColor(Color.DKGRAY);
		// Half of the 16 dp pad on each side keeps the tail apart from the bank name and the
		// label.
		number.setPadding(pad / 2, 0, pad / 2, 0);
		addView(number, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView status = new TextView(context);
		status.setId(Res.Id.CARD_STATUS_TEXT);
		status.setTextColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		// The label starts GONE, so without it the stretched tail reaches the right padding.
		status.setVisibility(GONE);
		addView(status);
	}
}
