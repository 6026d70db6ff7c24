package com.zenbevio.secure.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenbevio.secure.resource.Res;

/** Lists the ID types {code, name}; the chosen one goes to the listener. */
public class IDCardTypeSelectDialog {

	/** Told the chosen ID type. */
	public interface OnIdTypeSelectListener {
		void onIdTypeSelected(String code, String name);
	}

	/**
	 * Each row is {code, name}. The codes are 0, 2, 3, 5 and 6, in this order.
	 */
	private String[][] idtypeArray = { { "0", Res.Strings.idTypeIdCard }, { "2", Res.Strings.idTypePassport },
			{ "3", Res.Strings.idTypeOfficer }, { "5", Res.Strings.idTypeHkMacau }, { "6", Res.Strings.idTypeTaiwan } };

	/** The ID types the bank accepts, {code, name} each. */
	public void setIdtypeArray(String[][] idtypeArray) {
		// Each row needs at least two entries, because index 0 is read as the code and index 1 as
		// the name.
		this.idtypeArray = idtypeArray;
	}

	public void show(Context context, final OnIdTypeSelectListener listener) {
		String[] names = new String[idtypeArray.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = idtypeArray[i][1];
		}
		new AlertDialog.Builder(context).setTitle(Res.Strings.creditIdTypeHint)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the position in names, and names was built in the same order as
						// idtypeArray.
						listener.onIdTypeSelected(idtypeArray[which][0], idtypeArray[which][1]);
					}
				}).show();
	}
}
