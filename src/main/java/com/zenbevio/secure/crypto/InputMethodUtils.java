/*
 * Focuses a view and asks the input method to show its soft keyboard. requestFocus, showKeyboard
 * and focusView only call requestInput.
 */
package com.zenbevio.secure.crypto;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Moves the input focus to a field and shows the keyboard for it. */
public class InputMethodUtils {

	public static void requestInput(View view) {
		// A null view is ignored.
		if (view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// If no input method service comes back, focus still moves but no keyboard is asked for.
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void requestFocus(View view) {
		requestInput(view);
	}

	public static void showKeyboard(View view) {
		requestInput(view);
	}

	public static void focusView(View view) {
		requestInput(view);
	}
}
