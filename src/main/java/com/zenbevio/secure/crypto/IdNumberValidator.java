package com.zenbevio.secure.crypto;

/** Checks an 18-digit resident ID number: digits, then the ISO 7064 mod 11-2 check character. */
public class IdNumberValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECKS = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isValid(String id) {
		if (id == null || id.length() != 18) {
			return false;
		}
		int sum = 0;
		// Only the first 17 characters are weighted. The 18th is the check character.
		for (int i = 0; i < 17; i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
			sum += (c - '0') * WEIGHTS[i];
		}
		// A sum of 13 gives 13 % 11 = 2, which is 'X'. A lower-case 'x' is accepted.
		return Character.toUpperCase(id.charAt(17)) == CHECKS[sum % 11];
	}
}
