/*
 * Makes the 3-digit security-code field, with digits hidden as typed. Each edit is passed to the
 * page's onCvvChanged, followed by UI message 1.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;

import com.zenbevio.secure.resource.Res;

/** The credit card's 3-digit security code; pages read its changes in onCvvChanged. */
public class CVVEdit extends FormEdit {

	public CVVEdit(Context context) {
		super(context, "cvv2");
		setId(Res.Id.cvvEdit);
		setHint(Res.Strings.cvvHint);
		// The password variation masks the digits on screen.
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The filter stops input at three characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
	}

	@Override
	void onTextEdited(Editable s) {
		proxy.onCvvChanged(s);
		proxy.sendUiMessage(1);
	}
}
