/*
 * Computes MD5 in plain Java over a whole byte array and renders it as 32 hex characters. digest
 * resets the state and feeds the input through update, which runs transform on each full 64-byte
 * block. finish then appends padding and the bit length before reading out the state. All working
 * state lives in instance fields, so calls on one instance must run one at a time.
 */
package com.zenbevio.secure.crypto;

import java.io.UnsupportedEncodingException;

/**
 * MD5 digest that yields the hash as an uppercase hex string.
 */
public class Md5Digest {
	/**
	 * Holds the text of the most recent digest call.
	 */
	public String hexDigest;
	/**
	 * Each 32-bit word is kept in a long. Only the low 32 bits matter: every operation used,
	 * including the int-cast rotation, depends only on them, and the output masks the rest off.
	 */
	private long[] state = new long[4];
	/**
	 * Message length in bits, with count[0] low and count[1] high, written little-endian as the
	 * final 8 bytes.
	 */
	private long[] count = new long[2];
	private byte[] buffer = new byte[64];
	private byte[] digest = new byte[16];
	static final byte PADDING[] = {
		(byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	public Md5Digest() {
		reset();
	}

	/**
	 * Masks a signed byte to 0-255 so assembling words does not sign-extend; (byte)0xA5 becomes
	 * 165.
	 */
	public static long toUnsigned(byte b) {
		return (b >= 0) ? (long) b : ((long) b) & 0xff;
	}

	/**
	 * The length is captured before padding because update also counts the padding bytes. Padding
	 * brings the data to 56 mod 64 before the 8 length bytes. A 3-byte input pads 53 bytes to fill
	 * one block, while a 60-byte input is past 56, pads 60 and ends at 128 bytes.
	 */
	private void finish() {
		byte bits[] = new byte[8];
		longsToBytes(bits, count, 8);
		int index = (int) (count[0] >>> 3) & 0x3f;
		int padLen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padLen);
		update(bits, 8);
		longsToBytes(digest, state, 16);
	}	

	/**
	 * The byte widens to a sign-extended int, but masking each nibble with 0x0f keeps it in 0-15;
	 * (byte)0xA5 gives "A5", high nibble first.
	 */
	private static String toHex(byte b) {
		char hexDigit[] = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};
		char[] array = {
			hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f]
		};

		return new String(array);
	}

	private long funcF(long b, long c, long d) {
		return ((b & c) | ((~b) & d));
	}

	private long funcG(long b, long c, long d) {
		return ((b & d) | (c & (~d)));
	}

	private long funcH(long b, long c, long d) {
		return b ^ c ^ d;
	}

	private long funcI(long b, long c, long d) {
		return (c ^ (b | (~d)));
	}

	private long stepF(long a, long b, long c, long d, long inData, long magicWord, long magicNum) {
		long temp = a + funcF(b, c, d) + inData + magicWord;
		// Casting to int and OR-ing the two shifts rotates the low 32 bits left by magicNum before
		// b is added. The other three step methods do the same.
		return (b + (((int) temp >>> (int) (32 - magicNum)) | ((int) temp << (int) magicNum)));
	}

	private long stepG(long a, long b, long c, long d, long inData, long magicWord, long magicNum) {
		long temp = a + funcG(b, c, d) + inData + magicWord;
		return (b + (((int) temp >>> (int) (32 - (magicNum))) | ((int) temp << (int) magicNum)));
	}

	private long stepH(long a, long b, long c, long d, long inData, long magicWord, long magicNum) {
		long temp = a + funcH(b, c, d) + inData + magicWord;
		return (b + (((int) temp >>> (int) (32 - magicNum)) | ((int) temp << (int) magicNum)));
	}

	private long stepI(long a, long b, long c, long d, long inData, long magicWord, long magicNum) {
		long temp = a + funcI(b, c, d) + inData + magicWord;
		return (b + (((int) temp >>> (int) (32 - magicNum)) | ((int) temp << (int) magicNum)));
	}

	private void reset() {
		count[0] = 0;
		count[1] = 0;

		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
	}

	/**
	 * Decodes the 64-byte block into sixteen little-endian words and runs four rounds of 16 steps
	 * with the standard MD5 constants, shift amounts and word orders. The round results are then
	 * added into state.
	 */
	private void transform(byte buf[]) {
		long a = state[0], b = state[1], c = state[2], d = state[3];
		long x[] = new long[16];

		bytesToLongs(x, buf, 64);

		a = stepF(a, b, c, d, x[0], 0x0d76aa478L, 7);
		d = stepF(d, a, b, c, x[1], 0x0e8c7b756L, 12);
		c = stepF(c, d, a, b, x[2], 0x0242070dbL, 17);
		b = stepF(b, c, d, a, x[3], 0x0c1bdceeeL, 22);
		a = stepF(a, b, c, d, x[4], 0x0f57c0fafL, 7);
		d = stepF(d, a, b, c, x[5], 0x04787c62aL, 12);
		c = stepF(c, d, a, b, x[6], 0x0a8304613L, 17);
		b = stepF(b, c, d, a, x[7], 0x0fd469501L, 22);
		a = stepF(a, b, c, d, x[8], 0x0698098d8L, 7);
		d = stepF(d, a, b, c, x[9], 0x08b44f7afL, 12);
		c = stepF(c, d, a, b, x[10], 0x0ffff5bb1L, 17);
		b = stepF(b, c, d, a, x[11], 0x0895cd7beL, 22);
		a = stepF(a, b, c, d, x[12], 0x06b901122L, 7);
		d = stepF(d, a, b, c, x[13], 0x0fd987193L, 12);
		c = stepF(c, d, a, b, x[14], 0x0a679438eL, 17);
		b = stepF(b, c, d, a, x[15], 0x049b40821L, 22);

		a = stepG(a, b, c, d, x[1], 0x0f61e2562L, 5);
		d = stepG(d, a, b, c, x[6], 0x0c040b340L, 9);
		c = stepG(c, d, a, b, x[11], 0x0265e5a51L, 14);
		b = stepG(b, c, d, a, x[0], 0x0e9b6c7aaL, 20);
		a = stepG(a, b, c, d, x[5], 0x0d62f105dL, 5);
		d = stepG(d, a, b, c, x[10], 0x002441453L, 9);
		c = stepG(c, d, a, b, x[15], 0x0d8a1e681L, 14);
		b = stepG(b, c, d, a, x[4], 0x0e7d3fbc8L, 20);
		a = stepG(a, b, c, d, x[9], 0x021e1cde6L, 5);
		d = stepG(d, a, b, c, x[14], 0x0c33707d6L, 9);
		c = stepG(c, d, a, b, x[3], 0x0f4d50d87L, 14);
		b = stepG(b, c, d, a, x[8], 0x0455a14edL, 20);
		a = stepG(a, b, c, d, x[13], 0x0a9e3e905L, 5);
		d = stepG(d, a, b, c, x[2], 0x0fcefa3f8L, 9);
		c = stepG(c, d, a, b, x[7], 0x0676f02d9L, 14);
		b = stepG(b, c, d, a, x[12], 0x08d2a4c8aL, 20);

		a = stepH(a, b, c, d, x[5], 0x0fffa3942L, 4);
		d = stepH(d, a, b, c, x[8], 0x08771f681L, 11);
		c = stepH(c, d, a, b, x[11], 0x06d9d6122L, 16);
		b = stepH(b, c, d, a, x[14], 0x0fde5380cL, 23);
		a = stepH(a, b, c, d, x[1], 0x0a4beea44L, 4);
		d = stepH(d, a, b, c, x[4], 0x04bdecfa9L, 11);
		c = stepH(c, d, a, b, x[7], 0x0f6bb4b60L, 16);
		b = stepH(b, c, d, a, x[10], 0x0bebfbc70L, 23);
		a = stepH(a, b, c, d, x[13], 0x0289b7ec6L, 4);
		d = stepH(d, a, b, c, x[0], 0x0eaa127faL, 11);
		c = stepH(c, d, a, b, x[3], 0x0d4ef3085L, 16);
		b = stepH(b, c, d, a, x[6], 0x004881d05L, 23);
		a = stepH(a, b, c, d, x[9], 0x0d9d4d039L, 4);
		d = stepH(d, a, b, c, x[12], 0x0e6db99e5L, 11);
		c = stepH(c, d, a, b, x[15], 0x01fa27cf8L, 16);
		b = stepH(b, c, d, a, x[2], 0x0c4ac5665L, 23);

		a = stepI(a, b, c, d, x[0], 0x0f4292244L, 6);
		d = stepI(d, a, b, c, x[7], 0x0432aff97L, 10);
		c = stepI(c, d, a, b, x[14], 0x0ab9423a7L, 15);
		b = stepI(b, c, d, a, x[5], 0x0fc93a039L, 21);
		a = stepI(a, b, c, d, x[12], 0x0655b59c3L, 6);
		d = stepI(d, a, b, c, x[3], 0x08f0ccc92L, 10);
		c = stepI(c, d, a, b, x[10], 0x0ffeff47dL, 15);
		b = stepI(b, c, d, a, x[1], 0x085845dd1L, 21);
		a = stepI(a, b, c, d, x[8], 0x06fa87e4fL, 6);
		d = stepI(d, a, b, c, x[15], 0x0fe2ce6e0L, 10);
		c = stepI(c, d, a, b, x[6], 0x0a3014314L, 15);
		b = stepI(b, c, d, a, x[13], 0x04e0811a1L, 21);
		a = stepI(a, b, c, d, x[4], 0x0f7537e82L, 6);
		d = stepI(d, a, b, c, x[11], 0x0bd3af235L, 10);
		c = stepI(c, d, a, b, x[2], 0x02ad7d2bbL, 15);
		b = stepI(b, c, d, a, x[9], 0x0eb86d391L, 21);

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * index is how many bytes already sit in the 64-byte buffer. When the input can fill it, the
	 * buffer is completed and transformed, then whole blocks are transformed straight from the
	 * input, and the rest starts a new buffer. With 10 buffered bytes and 150 new ones, 54
	 * complete the buffer, bytes 54-117 form one more block, and 32 remain.
	 */
	private void update(byte[] input, int length) {
		int c;

		int index = (int) (count[0] >>> 3) & 0x3f;
		// Adds the length in bits and carries into count[1] when the new low sum is smaller than
		// what was added.
		if ((count[0] += (length << 3)) < (length << 3)) {
			count[1]++;
		}
		count[1] += (length >>> 29);
		c = 64 - index;
		int i = 0;

		byte[] input2 = new byte[64];

		if (length >= c) {
			copyBytes(buffer, input, index, i, c);
			transform(buffer);
			for (i = c; i + 63 < length; i += 64) {
				copyBytes(input2, input, 0, i, 64);
				transform(input2);
			}
			index = 0;
		}

		copyBytes(buffer, input, index, i, length - i);
	}

	private void copyBytes(byte[] dest, byte[] src, int destPos, int srcPos, int len) {
		for (int i = 0; i < len; i++) {
			dest[destPos + i] = (byte) src[srcPos + i];
		}
	}

	/**
	 * Writes the low 32 bits of each long as four little-endian bytes; len counts output bytes.
	 */
	private void longsToBytes(byte[] output, long[] input, int len) {
		int i, j;

		for (i = 0, j = 0; j < len; i++, j += 4) {
			output[j] = (byte) (byte) (input[i] & 0xffL);
			output[j + 1] = (byte) (byte) ((input[i] >>> 8) & 0xffL);
			output[j + 2] = (byte) (byte) ((input[i] >>> 16) & 0xffL);
			output[j + 3] = (byte) (byte) ((input[i] >>> 24) & 0xffL);
		}
	}

	private void bytesToLongs(long[] output, byte[] input, int len) {
		int j, k;

		for (j = 0, k = 0; j < len; j += 4, k++) {
			output[k] = (long) (toUnsigned(input[j])) | (long) (toUnsigned(input[j + 1])) << 8 | (long) (toUnsigned(input[j + 2])) << 16 | (long) (toUnsigned(input[j + 3])) << 24;
		}
	}

	public String digestString(String input) {
		try {
			// ISO-8859-1 maps each char up to U+00FF to one byte, and other chars become '?'.
			// Returns null only if the charset is unsupported.
			return digest(input.getBytes("iso8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String digestHexLower(byte input[]) {
		return digest(input).toLowerCase();
	}

	public String digest(byte input[]) {
		reset();
		// A null input throws NullPointerException here.
		update(input, input.length);
		finish();
		hexDigest = "";

		for (int i = 0; i < 16; i++) {
			hexDigest += toHex(digest[i]);
		}

		return hexDigest;
	}
}
