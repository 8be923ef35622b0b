/*
 * Closes a notice dialog when its single button is tapped; the stored activity reference is never
 * read here.
 */
package com.cyvotia.app120673.messagepostage;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final MessagePostageActivity activity;
	
	DialogDismissListener(MessagePostageActivity a) {
		
		activity = a;
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}
	
}
