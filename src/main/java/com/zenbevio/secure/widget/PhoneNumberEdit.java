/*
 * Formats the mobile as it is typed, through InputFormatter, keeping the cursor position it
 * returns. It then hands the text to the page and sends UI message 1.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;

import com.zenbevio.secure.crypto.InputFormatter;
import com.zenbevio.secure.resource.Res;

/** The bank's mobile number, shown as "138 1234 5678". */
public class PhoneNumberEdit extends FormEdit {

	public PhoneNumberEdit(Context context) {
		super(context, "bind_mob");
		setId(Res.Id.phoneEdit);
		setHint(Res.Strings.mobileHint);
		setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	void onTextEdited(Editable s) {
		// formatPhone works on this Input in place; its text and selection are read back below.
		InputFormatter.Input input = new InputFormatter.Input(s.toString(), getSelectionStart());
		InputFormatter.formatPhone(input);
		// Replacing only on a change keeps normal typing from resetting the cursor.
		if (!input.text.equals(s.toString())) {
			replaceText(input.text, input.selection);
		}
		// getText is read after any replacement, so the page gets the formatted text.
		proxy.onPhoneChanged(getText());
		proxy.sendUiMessage(1);
	}
}
