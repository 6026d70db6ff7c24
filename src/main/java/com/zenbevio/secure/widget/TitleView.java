/*
 * Makes a padded title bar with one white 18sp title centred on the named blue colour.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;

/** A page's title bar: the title in white, centred on the SDK's blue. */
public class TitleView extends LinearLayout {

	public TitleView(Context context, String title) {
		super(context);
		// 12dp of padding converted to pixels for this screen.
		int pad = ResourceHelper.dpToPx(context, 12);
		setGravity(Gravity.CENTER);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(Color.WHITE);
		// This setTextSize overload takes the value in sp, so the title scales with the user's
		// font size.
		text.setTextSize(18);
		addView(text);
	}
}
