package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevio.secure.crypto.ResourceHelper;
import com.zenbevio.secure.resource.Res;

/** The ID check of a forgotten sign code: the hint, the field for the ID number's last four and the button. */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_bg_activity"));
		int pad = ResourceHelper.dpToPx(context, 16);
		setPadding(pad, pad, pad, pad);

		TextView hint = new TextView(context);
		hint.setId(Res.Id.CARD_HINT_TEXT);
		hint.setTextColor(Color.DKGRAY);
		addView(hint);

		EditText input = new EditText(context);
		input.setId(Res.Id.CARD_NUMBER_INPUT);
		input.setHint(Res.BindStrings.idTailHint);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button confirm = new Button(context);
		confirm.setId(Res.Id.CONFIRM_BUTTON);
		confirm.setText(Res.BindStrings.next);
		confirm.setEnabled(false);
		confirm.setTextColor(ResourceHelper.getButtonTextColors(context));
		confirm.setBackgroundColor(ResourceHelper.getColorByKey(context, "ll_button_bright"));
		addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
