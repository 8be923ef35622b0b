/*
 * Joins the non-blank parts of an Android Address into one space-separated line. The order is
 * feature name, each address line, locality, admin area, then country. Text that reads null counts
 * as blank.
 */
package com.cyvotia.app120673.text;

import android.location.Address;

public final class AddressFormatter {

	public static final String formatAddress(Address address) {
		StringBuilder sb = new StringBuilder();

		if (!StringUtil.isBlankOrNull(address.getFeatureName())) {
			sb.append(address.getFeatureName());
			sb.append(" ");
		}

		// The bound is inclusive because getMaxAddressLineIndex is an index; it is -1 when there
		// are no lines, so the loop is skipped.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtil.isBlankOrNull(address.getAddressLine(i))) {

				sb.append(address.getAddressLine(i));
				sb.append(" ");
			}
		}

		if (!StringUtil.isBlankOrNull(address.getLocality())) {
			sb.append(address.getLocality());
			sb.append(" ");
		}

		if (!StringUtil.isBlankOrNull(address.getAdminArea())) {

			sb.append(address.getAdminArea());
			sb.append(" ");
		}

		if (!StringUtil.isBlankOrNull(address.getCountryName())) {

			sb.append(address.getCountryName());
			sb.append(" ");
		}

		// Trimming drops the last separator, and the result is empty when every part is blank.
		return sb.toString().trim();
	}
}
