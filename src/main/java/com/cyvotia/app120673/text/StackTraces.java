package com.cyvotia.app120673.text;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

	/**
	 * @return a String version of the Throwable stack trace, or its message
	 *         if the trace could not be written.
	 */

	public static final String stackTraceToString(Throwable exception) {
		// The message is the fallback if writing the trace fails.
		String trace = exception.getMessage();
		Writer w = new StringWriter();
		PrintWriter p = new PrintWriter(w, true);
		exception.printStackTrace(p);
		try {
			// Writer.flush declares IOException, hence the catch.
			p.flush();
			w.flush();
			trace = w.toString();
		} catch (IOException e) {
			// ignore
			// improbable
		}

		return trace;

	}

}
