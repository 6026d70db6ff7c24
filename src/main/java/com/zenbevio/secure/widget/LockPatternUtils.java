/*
 * Converts a pattern to a string of digits and back, one digit per cell in drawing order, where
 * the digit is row * 3 + column.
 */
package com.zenbevio.secure.widget;

import java.util.ArrayList;
import java.util.List;

/** A pattern as a string: one digit per cell, row * 3 + column, in the order drawn. */
public class LockPatternUtils {

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (LockPatternView.Cell cell : pattern) {
				// Row 1, column 2 becomes 5; a null pattern gives an empty string.
				sb.append(cell.getRow() * 3 + cell.getColumn());
			}
		}
		return sb.toString();
	}

	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				// Each character must be '0' to '8'; any other value makes Cell.of index past its
				// 3 x 3 array and throw. For example, "048" gives cells (0,0), (1,1) and (2,2).
				int n = string.charAt(i) - '0';
				pattern.add(LockPatternView.Cell.of(n / 3, n % 3));
			}
		}
		return pattern;
	}
}
