/*
 * Forwards every message this handler receives to the owning activity's handleMessage, so each
 * activity subclass decodes its own message codes.
 */
package com.cyvotia.app120673.activity;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	final BaseActivity activity;
	ActivityMessageHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(final Message message) {
		this.activity.handleMessage(message);
	}
}
