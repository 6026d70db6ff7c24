package com.zenbevio.secure.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.zenbevio.secure.resource.Res;

/** The holder check of a bound card: the hint, the field for the last four digits of the holder's ID number and the button. */
public class CardConfirmLayout extends FormLayout {

	public CardConfirmLayout(Context context) {
		super(context);

		addText(Res.Id.CARD_HINT_TEXT, Color.DKGRAY);

		EditText input = new EditText(context);
		input.setId(Res.Id.CARD_NUMBER_INPUT);
		input.setHint(Res.BindStrings.idTailHint);
		// Text class, not number, so the keyboard is not limited to digits.
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		// At most four characters, matching the four-digit tail the hint asks for.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Starts disabled; see FormLayout.addMainButton.
		addMainButton(Res.Id.CONFIRM_BUTTON, Res.BindStrings.next);
	}
}
