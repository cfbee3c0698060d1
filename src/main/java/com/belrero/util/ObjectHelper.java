/*
 * Parses numbers from text with surrounding whitespace trimmed, so " 12 " gives 12.
 */
package com.belrero.util;

/**
 * Lenient conversions: null, empty or malformed text gives 0.
 */
public class ObjectHelper {

	public static double Convert2Double(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float Convert2Float(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int Convert2Int(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// Decimal text counts as malformed here: "12.5" gives 0, the same as a real "0", so
			// the two can't be told apart.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String Convert2String(Object value) {
		// A null value becomes the text "null", not null.
		return String.valueOf(value);
	}
}
