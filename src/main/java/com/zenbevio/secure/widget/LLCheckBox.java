package com.zenbevio.secure.widget;

import android.content.Context;
import android.widget.CheckBox;

/** The SDK's check box (the "long-term" box of the ID validity). */
public class LLCheckBox extends CheckBox {

	/**
	 * Adds nothing to CheckBox; it only gives the box a type of its own.
	 */
	public LLCheckBox(Context context) {
		super(context);
	}
}
