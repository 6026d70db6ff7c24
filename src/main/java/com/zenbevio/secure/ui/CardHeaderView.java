package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The caption row of a section of the bound-card list (debit cards, credit cards). */
public class CardHeaderView extends LinearLayout {

	public CardHeaderView(Context context) {
		super(context);
		int pad = ResourceHelper.dpToPx(context, 8);
		// 8dp above and below, 16dp at the sides.
		setPadding(pad * 2, pad, pad * 2, pad);
		// The page background, not white, so the caption stands apart from the white card rows.
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		TextView title = new TextView(context);
		title.setId(Res.Id.SECTION_TITLE_TEXT);
		title.setTextColor(Color.GRAY);
		addView(title);
	}
}
