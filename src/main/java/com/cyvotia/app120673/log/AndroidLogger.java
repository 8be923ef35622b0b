/*
 * Logger that writes to the Android log under one fixed tag and drops messages below a numeric
 * threshold: 1 is debug, 2 info, 3 warn and 4 error.
 */
package com.cyvotia.app120673.log;

import android.util.Log;

public final class AndroidLogger extends Logger {
	private static final String TAG = "Corvane";

	/**
	 * Starts at 1, so every level is logged; reset restores that value.
	 */
	private int level = 1;

	@Override
	public final boolean isDebugEnabled() {
		return level <= 1;
	}

	@Override
	public final void debug(final String s) {
		if(level <= 1) {
			Log.d(TAG, s);
		}
	}

	@Override
	public final void error(final String s) {
		if(level <= 4) {
			Log.e(TAG, s);
		}
	}

	@Override
	public final void error(final String s, final Throwable t) {
		if(level <= 4) {
			Log.e(TAG, s, t);
		}
	}

	@Override
	public final void info(final String s) {
		if(level <= 2) {
			Log.i(TAG, s);
		}
	}

	@Override
	public final void warn(final String s) {
		if(level <= 3) {
			Log.w(TAG, s);
		}
	}

	@Override
	public final void warn(final String s, final Throwable t) {
		if(level <= 3) {
			Log.w(TAG, s, t);
		}
	}

	public final void reset() {
		level = 1;
	}
}
