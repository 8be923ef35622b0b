/*
 * Keeps the activity's submit button enabled only while the editor holds text that is not just
 * whitespace, matching the check in MessageSubmitTask's constructor.
 */
package com.cyvotia.app120673.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
	
	final MessagePostageActivity activity;
	
	MessageTextWatcher(MessagePostageActivity a) {
		
		activity = a;
	
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		
		// Checked after every change, so a message of only spaces, such as "  ", keeps the button
		// disabled.
		String t = s.toString();
		
		if (t == null || t.trim().length() == 0) {
			
			activity.submitButton.setEnabled(false);
			
		} else {
			
			activity.submitButton.setEnabled(true);
			
		}
		
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
		// just to satisfy the implemented interface
		
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

		// just to satisfy the implemented interface
		
	}
	
}
