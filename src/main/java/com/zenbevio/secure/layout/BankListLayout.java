/*
 * Builds the bound-card list screen in code: a vertical layout with MorePageLayout's title bar on
 * top and a ListView under it, found by Res.Id.BANK_CARD_LIST.
 */
package com.zenbevio.secure.layout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The bound-card list page: a title bar over the list. */
public class BankListLayout extends LinearLayout {

	public BankListLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		addView(MorePageLayout.titleBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ListView list = new ListView(context);
		list.setId(Res.Id.BANK_CARD_LIST);
		// Height 0 with weight 1 gives the list all the height left below the title bar.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
