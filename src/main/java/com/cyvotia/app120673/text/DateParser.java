/*
 * Parses feed date strings by trying several fixed formats in turn.
 */
package com.cyvotia.app120673.text;

import com.cyvotia.app120673.error.ErrorReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {

	public static final DateFormat rfc822Format = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat shortRfc822Format = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat dateTimeFormat = new SimpleDateFormat(
			"dd MMM yyyy h:mm a");
	public static final DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	public static final DateFormat slashDateTimeFormat = new SimpleDateFormat(
			"MM/dd h:mm a");

	/**
	 * The z pattern reads zones written as GMT followed by an offset, so parseDate rewrites RFC
	 * 3339 offsets into that form first. Three fractional second digits are required.
	 */
	public static final DateFormat rfc3339Format = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSz");

	/**
	 * Tries rfc822Format, then rfc3339Format, then shortRfc822Format; returns null if all fail.
	 */
	public static Date parseDate(String dateString) {
		Date d;
		try {
			d = rfc822Format.parse(dateString);

		} catch (Exception e) {
			// try to convert so Date can parse it

			String rfc3339 = dateString;

			try {
				// A trailing Z becomes GMT-00:00. Otherwise GMT is put before the last six
				// characters, e.g. 2010-05-01T10:00:00.000+02:00 becomes ...000GMT+02:00. A string
				// shorter than six characters throws here and moves on to the short format.
				if (rfc3339.endsWith("Z")) {
					rfc3339 = rfc3339.substring(0, rfc3339.length() - 1)
							+ "GMT-00:00";
				} else {
					rfc3339 = rfc3339.substring(0, rfc3339.length() - 6)
							+ "GMT"
							+ rfc3339.substring(rfc3339.length() - 6,
									rfc3339.length());
				}

				d = rfc3339Format.parse(rfc3339);

			} catch (Exception e1) {
				try {
					// Uses the original string, not the rewritten one.
					d = shortRfc822Format.parse(dateString);

				} catch (ParseException e2) {
					d = null;
					// Logs the first failure, from rfc822Format.
					ErrorReporter.logError(dateString, e);
				}
			}
		}

		return d;
	}

}
