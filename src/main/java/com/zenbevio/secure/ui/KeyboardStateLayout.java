package com.zenbevio.secure.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A page layout that tells its listener when the soft keyboard opens or closes (the page's
 * height shrinks or grows). Written here only for its listener type and states, which the
 * card-signing page's KeyboardLayout shares; the card-pay page's form is issue 6's.
 */
public class KeyboardStateLayout extends LinearLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	/** Told when the keyboard opens or closes. */
	public interface OnKbdStateListener {
		void onKbdStateChanged(int state);
	}

	public KeyboardStateLayout(Context context) {
		super(context);
	}
}
