package com.zenbevio.secure.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;

/** A plain page of the pay SDK built in code: a padded column on the page background with its main button at the foot. */
public class FormLayout extends LinearLayout {

	/**
	 * Subclasses add their children in order, so the order of calls is the order on the page.
	 */
	protected FormLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 16);
		setPadding(pad, pad, pad, pad);
	}

	/** Adds a line of text in the colour given. */
	protected TextView addText(int id, int color) {
		// Added at the current end of the column.
		TextView text = new TextView(getContext());
		text.setId(id);
		text.setTextColor(color);
		addView(text);
		return text;
	}

	/** Adds the main button across the page, off until the page turns it on. */
	protected Button addMainButton(int id, String text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		// Pages call setEnabled(true) once their input is complete; until then taps do nothing.
		button.setEnabled(false);
		button.setTextColor(ResourceHelper.getButtonTextColors(getContext()));
		button.setBackgroundColor(ResourceHelper.getColorByKey(getContext(), "ll_button_bright"));
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return button;
	}
}
