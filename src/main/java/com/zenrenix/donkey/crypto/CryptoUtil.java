/*
 * Encrypts and decrypts text with AES under one built-in key and carries the ciphertext as Base64
 * text; every failure becomes an empty string instead of an exception.
 */
package com.zenrenix.donkey.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密文为 Base64(NO_WRAP) 文本
 */
public class CryptoUtil {
	/**
	 * ECB takes no IV, so decrypt rebuilds the cipher from the key alone, and equal plaintexts
	 * give equal ciphertexts.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/** 固定 16 字节密钥 */
	private static final byte[] KEY = "dOnKeY#zenrenix1".getBytes(StandardCharsets.UTF_8);

	/**
	 * 加密，失败返回 ""
	 */
	public static String encrypt(String plain) {
		if (plain == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Encrypting any real input, even "", yields at least one padded block, so an empty
			// result means null input or a failure.
			return "";
		}
	}

	/**
	 * 解密，Base64 或填充错误时返回 ""
	 */
	public static String decrypt(String encrypted) {
		if (encrypted == null || encrypted.length() == 0) {
			return "";
		}
		try {
			byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解密服务端下发的值（与 decrypt 使用同一密钥与算法）
	 */
	public static String decryptFromServer(String encrypted) {
		return decrypt(encrypted);
	}
}
