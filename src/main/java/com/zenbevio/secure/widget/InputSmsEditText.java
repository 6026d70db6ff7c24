package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/** The SMS code field: digits only, six at most. */
public class InputSmsEditText extends EditText {

	public InputSmsEditText(Context context) {
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// Limits the code to six characters; longer pasted text is cut to six.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}
}
