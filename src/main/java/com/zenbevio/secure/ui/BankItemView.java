/*
 * Builds the row as a horizontal strip of three children found later by their ids. The name
 * stretches across the free width, and the mask and the selected mark sit at the right end. The
 * mask and the mark start hidden, and the view keeps no state of its own.
 */
package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** One bank of a bank list: its name, the mask of a bank not available now, and the selected mark. */
public class BankItemView extends LinearLayout {

	public BankItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// One 12 dp value, turned into pixels, pads all four sides.
		int pad = ResourceHelper.dpToPx(context, 12);
		setPadding(pad, pad, pad, pad);

		TextView name = new TextView(context);
		name.setId(Res.Id.ITEM_NAME_TEXT);
		name.setTextColor(Color.BLACK);
		// Width 0 with weight 1 gives the name all the width the mask and the mark leave, which
		// keeps those two against the right edge.
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView mask = new TextView(context);
		mask.setId(Res.Id.ITEM_MASK_TEXT);
		mask.setText(Res.BindStrings.bankSuspended);
		mask.setTextColor(Color.GRAY);
		// GONE, not INVISIBLE, so the hidden mask takes no space and the name can use its width.
		mask.setVisibility(GONE);
		addView(mask);

		ImageView selected = new ImageView(context);
		selected.setId(Res.Id.ITEM_SELECTED_ICON);
		// The mark is a solid oval filled with the blue colour key, not a bitmap. setSize gives it
		// a 12 dp size, the same as its LayoutParams below.
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.OVAL);
		mark.setColor(ResourceHelper.getColorByKey(context, "ll_stand_blue_color"));
		int size = ResourceHelper.dpToPx(context, 12);
		mark.setSize(size, size);
		selected.setImageDrawable(mark);
		selected.setVisibility(GONE);
		addView(selected, new LayoutParams(size, size));
	}
}
