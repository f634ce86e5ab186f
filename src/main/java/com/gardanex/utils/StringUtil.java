/*
 * Tests a string for null or zero length; text of only whitespace counts as non-empty.
 */
package com.gardanex.utils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
