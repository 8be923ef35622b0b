package com.cyvotia.app120673.text;

import com.cyvotia.app120673.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	/**
	 * @return String hex form of MD5 digest of the passed in String, or an
	 *         empty String if MD5 is not available.
	 */
	public static final String md5Hex(String data) {
		// Returned as is when MD5 is unavailable.
		String result = "";

		byte[] bytes;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data.getBytes());

			bytes = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.reportError(e);
			return result;
		}

		StringBuilder md5sb = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into 0..255, e.g. byte -1 becomes "ff".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			// Pads single digits, e.g. 0x0a gives "0a", so the result is always 32 characters.
			if (hex.length() == 1) {
				md5sb.append("0");
			}

			md5sb.append(hex);
		}

		result = md5sb.toString();
		return result;
	}

}
