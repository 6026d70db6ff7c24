/*
 * Turns a key and a salt into an AES-128 key, parses the hex IV, then decrypts the base64 payload
 * to UTF-8 text. Any failure, such as bad hex, a wrong key or bad padding, is logged and returns
 * an empty string, which would give a BaseResponse with no ret_code.
 */
package com.lorritor.crypto;

import android.util.Base64;

import com.lorritor.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts an answer's payload: base64 of AES/CBC/PKCS5Padding, the key derived from the auth key
 * and the request's salt (PBKDF2WithHmacSHA1, 1000 rounds, 128 bits), the IV given in hex.
 */
public class Decryptor {

    public static String decrypt(String payload, String key, String iv, String salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] aesKey = factory.generateSecret(new PBEKeySpec(key.toCharArray(), salt.getBytes("UTF-8"), 1000, 128)).getEncoded();
            // Two hex characters make one byte, so "0a1f" gives bytes 10 and 31; an odd trailing
            // character is ignored.
            byte[] ivBytes = new byte[iv.length() / 2];
            for (int i = 0; i < ivBytes.length; i++) {
                ivBytes[i] = (byte) Integer.parseInt(iv.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(ivBytes));
            return new String(cipher.doFinal(Base64.decode(payload, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger.log("decrypt error : " + e);
            return "";
        }
    }
}
