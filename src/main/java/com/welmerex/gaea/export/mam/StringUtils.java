/*
 * These string tests accept null: isEmpty treats null and a zero-length string alike, and the
 * other methods build on it or on a regex match.
 */
package com.welmerex.gaea.export.mam;

/**
 * String tests. selrelio's StringUtil is this class under the name the pattern lock uses.
 */
public class StringUtils {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * True when no value is empty.
	 */
	public static boolean areNotEmpty(String... values) {
		// An empty argument list gives true; iterating a null array throws.
		for (String value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a whole number written in digits, with an optional leading minus ("12", "-1").
	 */
	public static boolean isNumeric(String value) {
		// Spaces, a plus sign and a decimal point all fail, so " 1", "+3" and "1.5" are false. Any
		// number of digits passes, even a value too large for int.
		return value != null && value.matches("-?[0-9]+");
	}
}
