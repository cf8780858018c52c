/*
 * Computes an MD5 hash and formats it as hex text.
 */
package com.zenrenix.donkey.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class Digest {

	/**
	 * UTF-8 字节的 MD5，小写 32 位十六进制
	 */
	public static String digest(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input is hashed as the empty string.
			byte[] hash = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : hash) {
				// The 0xf mask drops sign extension: byte -93 (0xA3) gives 'a' and then '3'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
