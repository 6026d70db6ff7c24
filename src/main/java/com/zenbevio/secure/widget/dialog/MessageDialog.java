package com.zenbevio.secure.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/**
 * A message with up to two buttons. A button's listener does the button's work (and closes the
 * dialog when it should); a button without a listener just closes it; a button without a text is
 * left out.
 */
public class MessageDialog {

	/**
	 * A null text leaves that button out, so with both texts null the row is empty. The dialog is
	 * already showing when returned.
	 */
	public static BaseDialog show(Context context, String message, View.OnClickListener first, String firstText,
			View.OnClickListener second, String secondText) {
		final BaseDialog dialog = new BaseDialog(context);
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.DKGRAY);
		dialog.content.addView(text);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		addButton(dialog, buttons, first, firstText);
		addButton(dialog, buttons, second, secondText);
		dialog.content.addView(buttons);
		dialog.show();
		return dialog;
	}

	/** A message with OK (first) and Cancel (second). */
	public static BaseDialog show(Context context, String message, View.OnClickListener ok, View.OnClickListener cancel) {
		return show(context, message, ok, Res.Strings.dialogPositiveText, cancel, Res.Strings.dialogNegativeText);
	}

	/** A message with a picture under it, OK (first) and Cancel (second). */
	public static BaseDialog show(Context context, String message, View.OnClickListener ok, View.OnClickListener cancel,
			Drawable picture) {
		BaseDialog dialog = show(context, message, ok, cancel);
		if (picture != null) {
			ImageView image = new ImageView(context);
			image.setImageDrawable(picture);
			// The picture goes one place before the last child, the button row. With text and
			// buttons present, the count is 2, so it lands at index 1: text, picture, buttons.
			dialog.content.addView(image, dialog.content.getChildCount() - 1);
		}
		return dialog;
	}

	private static void addButton(final BaseDialog dialog, LinearLayout row, View.OnClickListener listener, String text) {
		if (text == null) {
			return;
		}
		Button b = new Button(dialog.getContext());
		b.setText(text);
		b.setTextColor(ResourceHelper.getButtonTextColors(dialog.getContext()));
		b.setBackgroundColor(ResourceHelper.getColorByKey(dialog.getContext(), "ll_button_bright"));
		// With no listener, the button only closes the dialog. A listener given here must close
		// the dialog itself if it should.
		b.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResourceHelper.dismissDialog(dialog);
			}
		});
		// Width 0 with weight 1 splits the row evenly between one or two buttons.
		row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
