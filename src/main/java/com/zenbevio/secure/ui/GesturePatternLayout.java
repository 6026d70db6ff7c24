/*
 * Stacks the gesture page's views in one vertical column with every child centred across. Each
 * child gets an id so the page can find it. Only the forgot link gets its text here, and the title
 * bar and the tip start empty.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;
import com.zenbevio.secure.widget.LockIndicator;
import com.zenbevio.secure.widget.LockPatternView;

/** The gesture sign-code page: a title bar, the small indicator, the tip, the pattern grid and the forgot link. */
public class GesturePatternLayout extends LinearLayout {

	public GesturePatternLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		// This 16 dp pad is reused: half of it pads the title bar top and bottom, and all of it
		// gives the indicator's top margin and the forgot link's padding.
		int pad = ResourceHelper.dpToPx(context, 16);

		TextView titleBar = new TextView(context);
		titleBar.setId(Res.Id.titleBar);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		titleBar.setPadding(pad, pad / 2, pad, pad / 2);
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LockIndicator indicator = new LockIndicator(context);
		indicator.setId(Res.Id.lockIndicator);
		// The indicator gets a fixed 48 dp square, not a width taken from its content.
		int small = ResourceHelper.dpToPx(context, 48);
		LayoutParams indicatorParams = new LayoutParams(small, small);
		indicatorParams.topMargin = pad;
		addView(indicator, indicatorParams);

		TextView tip = new TextView(context);
		tip.setId(Res.Id.patternTipText);
		tip.setTextColor(Color.DKGRAY);
		tip.setGravity(Gravity.CENTER);
		addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LockPatternView pattern = new LockPatternView(context);
		pattern.setId(Res.Id.lockPatternView);
		// The grid gets a fixed 280 dp square, centred by the column's gravity, so it keeps one
		// size whatever the screen width.
		int size = ResourceHelper.dpToPx(context, 280);
		addView(pattern, new LayoutParams(size, size));

		TextView forgot = new TextView(context);
		forgot.setId(Res.Id.forgotPatternText);
		forgot.setText(Res.BindStrings.forgotPattern);
		forgot.setTextColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		// The padding puts 16 dp of room around the link's text on every side.
		forgot.setPadding(pad, pad, pad, pad);
		addView(forgot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
