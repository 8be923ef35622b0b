/*
 * Blank checks on trimmed text. isBlankOrNull also treats the word null, in any letter case, as
 * blank.
 */
package com.cyvotia.app120673.text;

public final class StringUtil {

	public static final boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static final boolean isBlankOrNull(String in) {
		return isEmpty(in) ? true : in.trim().equalsIgnoreCase("null");
	}

}
