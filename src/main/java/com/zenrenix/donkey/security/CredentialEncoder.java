/*
 * Encodes credentials as Base64 of their UTF-8 bytes, so "ab" becomes "YWI=" and null becomes "".
 */
package com.zenrenix.donkey.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 登录协议的账号密码编码
 */
public class CredentialEncoder {

	/**
	 * UTF-8 字节的 Base64(NO_WRAP)
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
