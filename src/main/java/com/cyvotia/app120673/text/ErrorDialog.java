/*
 * Shows a non-cancelable alert with the title Error, an error icon and one OK button that
 * dismisses it.
 */
package com.cyvotia.app120673.text;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;

public final class ErrorDialog {

	public static final void showError(Context context, CharSequence message) {

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
					.setTitle("Error")
					.setIcon(R.drawable.error)
					.setCancelable(false)
					.setPositiveButton("OK", new DismissListener());

			AlertDialog alert = builder.create();

			alert.show();

		} catch (Exception e) {
			// Failures while building or showing the dialog are reported, not thrown to the
			// caller.
			ErrorReporter.reportError(e);
		}
	}
}
