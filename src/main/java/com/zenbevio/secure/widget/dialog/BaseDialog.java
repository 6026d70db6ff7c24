/*
 * Frame shared by the SDK's dialogs. It sets up the window through ResourceHelper, then builds a
 * vertical, padded, rounded content column whose first child is a hidden title. Subclasses and
 * MessageDialog add their views to content after that title; title() fills in and shows the title
 * and returns the dialog so calls can be chained.
 */
package com.zenbevio.secure.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;

/** The SDK's dialog frame built in code: an optional title over the dialog's own content. */
public class BaseDialog extends Dialog {

	private final TextView titleView;
	/** Where a dialog adds its content, under the title. */
	final LinearLayout content;

	public BaseDialog(Context context) {
		super(context);
		ResourceHelper.setupDialogWindow(this);
		int pad = ResourceHelper.dpToPx(context, 16);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(ResourceHelper.getColorByKey(context, "ll_dialog_bg_color"));
		// The radius is half of the 16 dp padding, so the corners are rounded by 8 dp.
		bg.setCornerRadius(pad / 2f);
		content.setBackground(bg);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setVisibility(View.GONE);
		content.addView(titleView);
		setContentView(content);
	}

	public BaseDialog title(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}
}
