/*
 * Encrypts a payload into a five-part string joined by "$". Fresh digit-string keys are wrapped
 * with RSA-OAEP under the caller's public key, and the payload is encrypted with AES in CTR mode.
 * An HMAC-SHA256 over the encoded nonce and ciphertext authenticates the result. encryptPayload
 * drives the private helpers and turns any failure into a null result.
 */
package com.zenbevio.secure.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * Each character is an independent decimal digit 0-9, so size 32 yields 32 ASCII bytes, which
	 * makes the AES key a 256-bit key and gives the HMAC key the same length.
	 */
	private static String randomDigits(int size) {
		StringBuffer sb = new StringBuffer();
		SecureRandom rd = new SecureRandom();
		for (int i = 0; i < size; i++) {
			sb.append(rd.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * Result: rsa(hmacKey)$rsa(aesKey)$base64(nonce)$aesCtr(payload)$base64(hmac(nonce$payload)).
	 */
	public static String encryptPayload(String strPayload, String pemPubKey) {
		String strKey = randomDigits(32);
		String strSecret = randomDigits(32);
		String strNonce = randomDigits(8);
		try {
			String encryptedKey = rsaEncrypt(strKey, pemPubKey);
			String encryptedSecret = rsaEncrypt(strSecret, pemPubKey);
			String encodedNonce = Base64.encode(strNonce.getBytes());
			// The 8-digit nonce becomes the first half of the 16-byte CTR counter block built by
			// buildIv.
			String strCipheredPayload = aesCtrEncrypt(strPayload.getBytes("UTF-8"), strSecret.getBytes(), strNonce.getBytes());
			// The MAC input is the same encoded nonce and ciphertext text that appears in the
			// output, joined by "$". It is keyed with the separate HMAC key, not the AES key.
			String signatureData = encodedNonce + "$" + strCipheredPayload;
			String strSignature = Base64.encode(hmacSha256(signatureData.getBytes(), strKey.getBytes()));

			return encryptedKey + "$" + encryptedSecret + "$" + encodedNonce + "$" + strCipheredPayload + "$" + strSignature;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static String aesCtrEncrypt(byte[] plainBytes, byte[] key, byte[] nonce) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, buildIv(nonce));
		byte[] cipherBytes = cipher.doFinal(plainBytes);

		return Base64.encode(cipherBytes);

	}

	/**
	 * Lays out the nonce bytes, then seven zero bytes and a final 1. With nonce "12345678" this
	 * gives the 16 bytes '1'..'8',0,0,0,0,0,0,0,1, the block size AES/CTR requires, so a nonce of
	 * any other length than 8 makes cipher.init throw.
	 */
	private static IvParameterSpec buildIv(byte[] nonce) {
		byte[] ivDatas = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01 };
		byte[] realIvData = new byte[ivDatas.length + nonce.length];
		for (int i = 0; i < nonce.length; i++) {
			realIvData[i] = nonce[i];
		}
		for (int i = 0; i < ivDatas.length; i++) {
			realIvData[nonce.length + i] = ivDatas[i];
		}
		return new IvParameterSpec(realIvData);
	}

	private static byte[] hmacSha256(byte[] plainBytes, byte[] key) throws Exception {
		SecretKey sk = new SecretKeySpec(key, "HmacSHA256");
		Mac mac = Mac.getInstance(sk.getAlgorithm());
		mac.init(sk);
		return mac.doFinal(plainBytes);
	}

	private static String rsaEncrypt(String plainText, String pemPubKey) throws Exception {
		// pemPubKey must Base64-decode to an X.509 SubjectPublicKeyInfo encoding, since the
		// decoded bytes go straight into X509EncodedKeySpec.
		byte[] decodePubKey = Base64.decode(pemPubKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodePubKey);
		PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		byte[] encryptBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
		return Base64.encode(encryptBytes);
	}
}
