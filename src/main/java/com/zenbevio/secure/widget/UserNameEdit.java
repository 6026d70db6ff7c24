/*
 * Name field of the card form: registers with FormEdit under "acct_name" and sends UI message 1
 * after each edit FormEdit reports.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;

import com.zenbevio.secure.resource.Res;

/** The card holder's name. */
public class UserNameEdit extends FormEdit {

	public UserNameEdit(Context context) {
		super(context, "acct_name");
		setId(Res.Id.userNameEdit);
		setHint(Res.Strings.nameHint);
	}

	@Override
	void onTextEdited(Editable s) {
		proxy.sendUiMessage(1);
	}
}
