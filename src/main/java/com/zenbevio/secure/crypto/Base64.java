/*
 * Converts bytes to Base64 text with '=' padding and back, using two lookup tables filled once in
 * the static block. encode turns each full 3-byte group into 4 characters, then pads a trailing 1
 * or 2 bytes. decode drops whitespace, requires a length that is a multiple of 4, and decodes all
 * quads but the last strictly. The last quad may carry padding. Any invalid input makes decode
 * return null.
 */
package com.zenbevio.secure.crypto;

public final class Base64 {
    /**
     * Maps each 6-bit value 0..63 to its output character.
     */
    private static final char[] encodeTable = new char[64];
    /**
     * Indexed by character code below 128; every character outside the alphabet holds -1, and this
     * includes '='.
     */
    private static final byte[] decodeTable = new byte[128];

    static private boolean isWhitespace(char ch) {
        return (ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t');
    }

    static private boolean isPadding(char ch) {
        return ch == '=';
    }

    static private boolean isBase64Char(char ch) {
        // The ch < 128 test comes first so decodeTable is never indexed out of range.
        return (ch < 128) && (decodeTable[ch] != -1);
    }

    // Moves the non-whitespace characters to the front of the array and returns their count
    private static int removeWhitespace(char[] chars) {
        if (chars == null)
            return 0;

        int count = 0;
        int length = chars.length;

        for (int index = 0; index < length; index++) {
            if (isWhitespace(chars[index]))
                continue;

            chars[count] = chars[index];
            count++;
        }

        return count;
    }

    static {
        int i;

        // Filling every entry with -1 first means any character not set below is rejected by
        // isBase64Char.
        for (i = 0; i < 128; i++)
            decodeTable[i] = -1;

        // 'A'..'Z' (65..90) map to 0..25, so 'C' (67) gives 2. Lower case follows at 26..51 and
        // digits at 52..61.
        for (i = 90; i >= 65; i--)
            decodeTable[i] = (byte) (i - 65);

        for (i = 122; i >= 97; i--)
            decodeTable[i] = (byte) (i - 97 + 26);

        for (i = 57; i >= 48; i--)
            decodeTable[i] = (byte) (i - 48 + 52);

        // '+' (43) maps to 62 and '/' (47) to 63.
        decodeTable[43] = 62;

        decodeTable[47] = 63;

        for (i = 0; i <= 25; i++)
            encodeTable[i] = (char) (65 + i);

        for (i = 0; i + 26 <= 51; i++)
            encodeTable[(26 + i)] = (char) (97 + i);

        for (i = 0; i + 52 <= 61; i++)
            encodeTable[(52 + i)] = (char) (48 + i);

        encodeTable[62] = '+';

        encodeTable[63] = '/';
    }

    static public String encode(byte[] data) {
        if (data == null)
            return null;

        int bitCount = data.length * 8;

        if (bitCount == 0) {
            return "";
        }

        // Example: 5 bytes give 40 bits, so groupCount 1 and remainderBits 16. The output is
        // (1+1)*4 = 8 characters.
        int remainderBits = bitCount % 24;

        int groupCount = bitCount / 24;

        char[] output = new char[(remainderBits != 0 ? groupCount + 1 : groupCount) * 4];

        int pos = 0;

        int group = 0;

        for (group = 0; group < groupCount; group++) {
            int firstPos = pos++;

            int first = data[(firstPos)];
            int secondPos = pos++;
            int second = data[(secondPos)];
            // pos now points at the third byte of the group. It moves past it only at the end of
            // the loop body.
            int third = data[(pos)];

            byte secondLow = (byte) (second & 0xF);
            byte firstLow = (byte) (first & 0x3);
            // Negative bytes are shifted with the sign bits masked off
            byte firstHigh = (first & 0xFFFFFF80) == 0 ? (byte) (first >> 2) : (byte) (first >> 2 ^ 0xC0);

            byte secondHigh = (second & 0xFFFFFF80) == 0 ? (byte) (second >> 4) : (byte) (second >> 4 ^ 0xF0);

            byte thirdHigh = (third & 0xFFFFFF80) == 0 ? (byte) (third >> 6) : (byte) (third >> 6 ^ 0xFC);

            int outPos = group * 4;

            output[(outPos)] = encodeTable[(firstHigh)];

            // The second character joins the low 2 bits of the first byte with the top 4 bits of
            // the second byte.
            output[(outPos + 1)] = encodeTable[(secondHigh | firstLow << 4)];

            // The third character joins the low 4 bits of the second byte with the top 2 bits of
            // the third byte.
            output[(outPos + 2)] = encodeTable[(thirdHigh | secondLow << 2)];

            output[(outPos + 3)] = encodeTable[(third & 0x3F)];

            pos++;
        }
        byte lead;
        // Trailing one or two bytes are padded with '='
        switch (remainderBits) {
            // Example: the single byte 0x4D gives onlyHigh 19 ('T') and onlyLow 1, shifted to 16
            // ('Q'), so the result is "TQ==".
            case 8:
                int onlyPos = pos++;
                lead = data[(onlyPos)];
                byte onlyLow = (byte) (lead & 0x3);
                byte onlyHigh = (lead & 0xFFFFFF80) == 0 ? (byte) (lead >> 2) : (byte) (lead >> 2 ^ 0xC0);

                int tailPos = group * 4;

                output[(tailPos)] = encodeTable[(onlyHigh)];

                output[(tailPos + 1)] = encodeTable[(onlyLow << 4)];

                // 61 is the code of '='.
                output[(tailPos + 2)] = 61;

                output[(tailPos + 3)] = 61;

                break;
            case 16:
                int leadPos = pos++;
                lead = data[(leadPos)];
                int nextPos = pos++;
                byte next = data[(nextPos)];

                byte nextLow = (byte) (next & 0xF);
                byte leadLow = (byte) (lead & 0x3);

                byte leadHigh = (lead & 0xFFFFFF80) == 0 ? (byte) (lead >> 2) : (byte) (lead >> 2 ^ 0xC0);

                byte nextHigh = (next & 0xFFFFFF80) == 0 ? (byte) (next >> 4) : (byte) (next >> 4 ^ 0xF0);

                // group is reused from here on as the output offset of the final quad.
                group = group * 4;

                output[(group)] = encodeTable[(leadHigh)];

                output[(group + 1)] = encodeTable[(nextHigh | leadLow << 4)];

                output[(group + 2)] = encodeTable[(nextLow << 2)];

                output[(group + 3)] = 61;
        }

        return new String(output);
    }

    static public byte[] decode(String encoded) {
        if (encoded == null)
            return null;

        char[] chars = encoded.toCharArray();

        int length = removeWhitespace(chars);

        // Example: "TQ=" has length 3, so null is returned before any decoding.
        if (length % 4 != 0) {
            return null;
        }

        int quadCount = length / 4;

        if (quadCount == 0)
            return new byte[0];

        // Sized for full quads; the padded branches below copy into a shorter array.
        byte[] decoded = new byte[quadCount * 3];

        int charPos = 0;
        int bytePos = 0;
        int quad = 0;

        // All groups but the last carry no padding
        for (quad = 0; quad < quadCount - 1; quad++) {
            // '=' inside any quad but the last fails this check, since its table entry is -1.
            if ((!isBase64Char(chars[(charPos)])) || (!isBase64Char(chars[(charPos + 1)])) || (!isBase64Char(chars[(charPos + 2)])) || (!isBase64Char(chars[(charPos + 3)]))) {
                return null;
            }

            int firstChar = chars[(charPos++)];
            int secondChar = chars[(charPos++)];
            int thirdChar = chars[(charPos++)];
            int fourthChar = chars[(charPos++)];

            byte firstValue = decodeTable[(firstChar)];
            byte secondValue = decodeTable[(secondChar)];
            byte thirdValue = decodeTable[(thirdChar)];
            byte fourthValue = decodeTable[(fourthChar)];

            // Example: 'T' (19) and 'Q' (16) give 19<<2 | 16>>4 = 77.
            decoded[(bytePos++)] = (byte) (firstValue << 2 | secondValue >> 4);
            decoded[(bytePos++)] = (byte) ((secondValue & 0xF) << 4 | thirdValue >> 2 & 0xF);
            decoded[(bytePos++)] = (byte) (thirdValue << 6 | fourthValue);
        }

        // quad now equals quadCount - 1, and bytePos equals quad * 3, where the last bytes go.
        if ((!isBase64Char(chars[(charPos)])) || (!isBase64Char(chars[(charPos + 1)]))) {
            return null;
        }
        int firstChar = chars[(charPos++)];
        int secondChar = chars[(charPos++)];

        char thirdChar = chars[(charPos++)];
        char fourthChar = chars[(charPos++)];

        byte firstValue = decodeTable[(firstChar)];
        byte secondValue = decodeTable[(secondChar)];

        if ((!isBase64Char(thirdChar)) || (!isBase64Char(fourthChar))) {
            if ((isPadding(thirdChar)) && (isPadding(fourthChar))) {
                // The 4 bits of the second character beyond the one output byte must be zero. For
                // example, "TR==" is rejected because R is 17.
                if ((secondValue & 0xF) != 0) {
                    return null;
                }

                byte[] result = new byte[quad * 3 + 1];
                System.arraycopy(decoded, 0, result, 0, quad * 3);
                result[(bytePos)] = (byte) (firstValue << 2 | secondValue >> 4);

                return result;
            }
            if ((!isPadding(thirdChar)) && (isPadding(fourthChar))) {
                byte thirdValue = decodeTable[(thirdChar)];
                // With two output bytes, the low 2 bits of the third character are left over and
                // must be zero.
                if ((thirdValue & 0x3) != 0) {
                    return null;
                }
                byte[] result = new byte[quad * 3 + 2];
                System.arraycopy(decoded, 0, result, 0, quad * 3);
                result[(bytePos)] = (byte) (firstValue << 2 | secondValue >> 4);
                result[(bytePos + 1)] = (byte) ((secondValue & 0xF) << 4 | thirdValue >> 2 & 0xF);
                return result;
            }

            // Any other mix is rejected: padding in the third place only, or a non-alphabet
            // character that is not '='.
            return null;
        }

        byte thirdValue = decodeTable[(thirdChar)];
        byte fourthValue = decodeTable[(fourthChar)];

        decoded[(bytePos++)] = (byte) (firstValue << 2 | secondValue >> 4);
        decoded[(bytePos++)] = (byte) ((secondValue & 0xF) << 4 | thirdValue >> 2 & 0xF);
        // Without padding the full buffer of quadCount * 3 bytes is returned.
        decoded[(bytePos)] = (byte) (thirdValue << 6 | fourthValue);

        return decoded;
    }
}
