/*
 * Formats the card number as digit groups of four while keeping the cursor after the same digit,
 * then asks the page to refresh the bank info. Leaving the field triggers a bank query.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;

import com.zenbevio.secure.resource.Res;

/** The card number, shown in groups of four; each change asks the page to look up the bank. */
public class BankCardNoEdit extends FormEdit {

	public BankCardNoEdit(Context context) {
		super(context, "cardno");
		setId(Res.Id.cardNoEdit);
		setHint(Res.Strings.cardNoHint);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	void onTextEdited(Editable s) {
		// Blanks are removed first so grouping always starts from bare digits.
		String raw = s.toString().replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			// A blank goes before every fourth digit, so "123456789" becomes "1234 5678 9".
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(raw.charAt(i));
		}
		// Text is replaced only when grouping changed it, so ordinary typing leaves the cursor
		// where it is.
		if (!grouped.toString().equals(s.toString())) {
			// Counts the digits to the left of the cursor, then adds one blank for every full
			// group before it. For example, with 5 digits before the cursor: 5 + 4/4 = 6, which
			// places the cursor after "1234 5".
			int digitsBefore = getSelectionStart() - countBlanks(s.toString(), getSelectionStart());
			replaceText(grouped.toString(), digitsBefore + Math.max(0, digitsBefore - 1) / 4);
		}
		proxy.refreshBankInfo();
		proxy.sendUiMessage(1);
	}

	@Override
	void onLeft() {
		proxy.queryBankOnInput();
	}

	private static int countBlanks(String text, int end) {
		int n = 0;
		for (int i = 0; i < Math.min(end, text.length()); i++) {
			if (text.charAt(i) == ' ') {
				n++;
			}
		}
		return n;
	}
}
