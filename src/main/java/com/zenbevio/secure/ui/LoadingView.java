package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.zenbevio.secure.resource.Res;

/** The ID check of a forgotten sign code: the hint, the field for the ID number's last four and the button. */
public class LoadingView extends FormLayout {

	public LoadingView(Context context) {
		super(context);

		addText(Res.Id.CARD_HINT_TEXT, Color.DKGRAY);

		EditText input = new EditText(context);
		input.setId(Res.Id.CARD_NUMBER_INPUT);
		input.setHint(Res.BindStrings.idTailHint);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		addMainButton(Res.Id.CONFIRM_BUTTON, Res.BindStrings.next);
	}
}
