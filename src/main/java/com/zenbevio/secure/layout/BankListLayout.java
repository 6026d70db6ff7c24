package com.zenbevio.secure.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The bound-card list page: a title bar over the list. */
public class BankListLayout extends LinearLayout {

	public BankListLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 12);
		TextView titleBar = new TextView(context);
		titleBar.setId(Res.Id.titleBar);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		titleBar.setPadding(pad, pad, pad, pad);
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(context);
		list.setId(Res.Id.BANK_CARD_LIST);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
