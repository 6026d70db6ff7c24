/*
 * Hashes text with SHA-256 and writes the 32-byte digest as 64 lower-case hex characters.
 */
package com.zenbevio.secure.crypto;

import java.security.MessageDigest;

public class Sha256Util {

	/** Lower-case hex SHA-256 of the UTF-8 text. */
	public static String digest(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// b & 0xff stops a negative byte from sign-extending, so the byte 0xAB comes out as
			// "ab" and not as a longer string.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
