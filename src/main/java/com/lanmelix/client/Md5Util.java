/*
 * Provides MD5 helpers that return the digest as 32 uppercase hex characters: md5(String) hashes
 * the string's default-charset bytes, and md5(byte[]) hashes raw bytes. toHex formats each digest
 * byte through byteToHex. The public static fields are not read by this code.
 */
package com.lanmelix.client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String model = "";

    public static String serial = "";

    public static String brand = "";

    public static String version = "1";

    public static boolean rooted = false;

    // 单个字节转为两位十六进制
    public static String byteToHex(byte b) {
        String[] hex = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
        // The 0xf mask drops sign extension. For example, (byte)0xAB is -85; shifted right by 4 it
        // is negative, but masking leaves 0xA, and the low nibble gives B, so the result is "AB".
        return hex[(b >> 4) & 0xf] + hex[b & 0xf];
    }

    public static String md5(String item) throws NoSuchAlgorithmException {
        // Null or empty input returns null instead of a digest.
        if (item == null || item.isEmpty()) {
            return null;
        }
        return md5(item.getBytes());
    }

    public static String toHex(byte[] bytes) {
        StringBuffer result = new StringBuffer("");
        int i;
        for (i = 0; i < bytes.length; i++) {
            result.append(Md5Util.byteToHex(bytes[i]));
        }

        return result.toString();
    }

    public static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        return toHex(md.digest());

    }

}
