/*
 * Starts a submission: shows the progress dialog, takes the URL, text and attachment from the
 * activity, and runs a MessageSubmitTask whose result comes back through SubmitCallback.
 */
package com.cyvotia.app120673.messagepostage;

import android.view.View;

import com.cyvotia.app120673.text.NetworkUtil;

import java.io.File;

final class SubmitClickListener implements View.OnClickListener {
	
	final MessagePostageActivity activity;
	
	SubmitClickListener(MessagePostageActivity a) {
		
		activity = a;
		
	}
	
	@Override
	public final void onClick(View v) {
		
		SubmitCallback cb = new SubmitCallback(this);
		
		activity.showDialog(MessagePostageActivity.PROGRESS_DIALOG_ID);
		
		String url = activity.url;
		
		String text = activity.messageEditor.getText().toString();
		
		File attachment = activity.attachmentFile;
		
		MessageSubmitTask task = new MessageSubmitTask(url, text, attachment, cb);
		
		// When the config flag is set, the task's default client is replaced before execute with
		// one from NetworkUtil.
		if (activity.allowUntrustedSsl) {
		
			task.setHttpClient(NetworkUtil.createHttpClient());
			
		}
		
		task.execute();
		
	}
	
}
