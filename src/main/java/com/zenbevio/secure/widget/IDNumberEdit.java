/*
 * Hands the ID number, with blanks removed, to the page on every edit, then sends UI message 1.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;

import com.zenbevio.secure.crypto.idcard.IdNumberInfo;
import com.zenbevio.secure.resource.Res;

/** The ID number; each change hands the number to the page. */
public class IDNumberEdit extends FormEdit {

	public IDNumberEdit(Context context) {
		super(context, "id_no");
		setId(Res.Id.idNumberEdit);
		setHint(Res.Strings.idTypeHint);
	}

	@Override
	void onTextEdited(Editable s) {
		// A new IdNumberInfo is made for each edit, and only idNumber is filled.
		IdNumberInfo info = new IdNumberInfo();
		info.idNumber = toStringWithoutBlank();
		proxy.onIdNumberChanged(info);
		proxy.sendUiMessage(1);
	}
}
