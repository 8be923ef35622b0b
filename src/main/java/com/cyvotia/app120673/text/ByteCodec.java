/*
 * Wraps Android's Base64 with one fixed flag set, so encoding and decoding always agree; the byte
 * and String variants convert through the platform default charset.
 */
package com.cyvotia.app120673.text;

import android.util.Base64;

/**
 * Encodes bytes for the cache and session files: URL-safe Base64 without line breaks, so the
 * encoded text never holds the separators of those files ("|", ",", ":" and line ends).
 */
public final class ByteCodec {

	private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

	public static String encodeBytes(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	/**
	 * Surrounding white space, such as a trailing line end, is ignored.
	 */
	public static byte[] decodeBytes(String text) {
		// Base64.decode throws IllegalArgumentException when the trimmed text is not valid Base64.
		return Base64.decode(text.trim(), FLAGS);
	}

	public static byte[] encode(byte[] data) {
		return encodeBytes(data).getBytes();
	}

	public static String decode(String text) {
		return new String(decodeBytes(text));
	}
}
