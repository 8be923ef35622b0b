/*
 * A dialog button listener that dismisses the dialog it is clicked in; ErrorDialog uses it for its
 * OK button.
 */
package com.cyvotia.app120673.text;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	
	final DialogCallback callback = null;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		if (callback != null) {
			DialogCallback current = callback;
		}
	}
}
