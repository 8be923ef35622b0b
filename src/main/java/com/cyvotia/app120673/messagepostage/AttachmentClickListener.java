/*
 * Opens the attachment-source dialog when the attach button is tapped; the activity builds that
 * dialog in onCreateDialog.
 */
package com.cyvotia.app120673.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {
	
	final MessagePostageActivity activity;
	
	AttachmentClickListener(MessagePostageActivity a) {
		
		activity = a;
		
	}
	
	@Override
	public final void onClick(View v) {
		
		activity.showDialog(MessagePostageActivity.ATTACHMENT_SELECTION_DIALOG_ID);
		
	}
	
}
