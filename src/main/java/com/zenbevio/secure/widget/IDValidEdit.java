package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;

import com.zenbevio.secure.resource.Res;

/** The ID's validity date (yyyyMMdd, or the long-term marker that its check box writes). */
public class IDValidEdit extends FormEdit {

	public IDValidEdit(Context context) {
		super(context, "certificate_validity");
		setId(Res.Id.idValidEdit);
		setHint(Res.Strings.idValidityHint);
	}

	@Override
	void onTextEdited(Editable s) {
		// The page gets the raw text, date or marker, before the UI message, with no check here.
		proxy.onValidityChanged(s);
		proxy.sendUiMessage(1);
	}
}
