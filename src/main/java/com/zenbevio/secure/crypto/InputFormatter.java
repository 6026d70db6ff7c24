package com.zenbevio.secure.crypto;

/** Formats typed numbers in groups, keeping the cursor on the same digit. */
public class InputFormatter {

	/** A field's text and cursor position. */
	public static class Input {
		public String text;
		public int selection;

		public Input(String text, int selection) {
			this.text = text;
			this.selection = selection;
		}
	}

	/** A mobile number as "3 4 4" digit groups, e.g. "138 1234 5678"; non-digits are dropped. */
	public static void formatPhone(Input input) {
		String text = input.text == null ? "" : input.text;
		// The cursor is clamped into the text before counting.
		int cursor = Math.max(0, Math.min(input.selection, text.length()));
		int digitsBeforeCursor = 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
				if (i < cursor) {
					digitsBeforeCursor++;
				}
			}
		}
		StringBuilder out = new StringBuilder();
		int selection = 0;
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before the 4th and 8th digits. Digits past 11 stay in the last group.
			if (i == 3 || i == 7) {
				out.append(' ');
			}
			out.append(digits.charAt(i));
			// For "13812" with the cursor at 4, the result is "138 12" with the cursor at 5.
			if (i < digitsBeforeCursor) {
				selection = out.length();
			}
		}
		input.text = out.toString();
		input.selection = selection;
	}
}
