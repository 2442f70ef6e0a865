/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or null when anything
 * fails, including a null argument.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.util;

import java.security.MessageDigest;

public class Md5Encrypt {

	/**
	 * 字符串(UTF-8)的 MD5 值，32 位小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit(b >>> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
