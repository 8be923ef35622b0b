/*
 * Gives the 32-digit lowercase hex MD5 of a string's default-charset bytes. It uses one static
 * MessageDigest created when the class loads.
 */
package com.cyvotia.app120673.text;

import com.cyvotia.app120673.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

	static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.reportError(e);
		}
	}

	public static String md5Hex(String data) {

		String hex = data;

		try {
			// Retries the lookup if the static setup failed; if it fails again, the input is
			// returned unhashed.
			if (digest == null) {
				digest = MessageDigest.getInstance("MD5");
			}

			byte[] hash = digest.digest(data.getBytes());
			BigInteger bigInt = new BigInteger(1, hash);
			hex = bigInt.toString(16);

			// BigInteger drops leading zeros. For example, a digest whose first byte is 0x0a
			// prints 31 digits, so padding restores 32.
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.reportError(e);
		}

		return hex;
	}

}
