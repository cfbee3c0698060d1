/*
 * Small string helpers: an emptiness test and an MD5 hex digest.
 */
package com.belrero.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace counts as content, so " " is not empty.
		return str == null || str.length() == 0;
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Each byte gives two hex digits, high nibble first; masking with 0xf drops the
				// sign bits a shifted negative byte carries, so -1 becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these branches are not
			// expected to run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
