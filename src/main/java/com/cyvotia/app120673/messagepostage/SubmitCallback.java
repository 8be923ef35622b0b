/*
 * Applies a submission's outcome to the activity. On success it replaces the progress dialog with
 * the success notice and clears the text and attachment. On failure it records the error type and
 * shows the error dialog.
 */
package com.cyvotia.app120673.messagepostage;

import android.view.View;

import com.cyvotia.app120673.Callback;

final class SubmitCallback implements Callback {
	
	final SubmitClickListener parent;
	
	SubmitCallback(SubmitClickListener pr) {
		
		parent = pr;
		
	}
	
	@Override
	public final void onSuccess() {
		
		parent.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		
		parent.activity.showDialog(MessagePostageActivity.SUCCESS_DIALOG_ID);
		
		parent.activity.messageEditor.setText("");
		
		parent.activity.attachmentFile = null;
		
		parent.activity.attachmentIndicator.setVisibility(View.GONE);		
		
	}
	
	@Override
	public final void onFailure(int errorType) {
		
		parent.activity.errorType = errorType;
		
		parent.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		
		// Removing the cached error dialog makes onCreateDialog rebuild it from the errorType just
		// stored, so that assignment must come first.
		parent.activity.removeDialog(MessagePostageActivity.ERROR_DIALOG_ID);
		
		parent.activity.showDialog(MessagePostageActivity.ERROR_DIALOG_ID);	
		
	}
	
}
