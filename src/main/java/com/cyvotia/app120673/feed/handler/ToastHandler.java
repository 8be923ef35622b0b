/*
 * Ends the loading indicator and shows the bundle's "text" string in an error dialog. "text" is
 * the same key FeedLoadListener.onMessage and onError set.
 */
package com.cyvotia.app120673.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.handler.ActivityMessageHandler;
import com.cyvotia.app120673.text.ErrorDialog;

/**
 * Stops the progress indicator and shows the message text to the user.
 */
public final class ToastHandler implements ActivityMessageHandler {
	
	
	public final void handleMessage(BaseActivity activity, Message msg) {

		// The progress view is hidden and refresh shown before the dialog opens, so the slider no
		// longer looks busy behind it.
		View refresh = activity.findViewById(R.id.slider_refresh);
		activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
		refresh.setVisibility(View.VISIBLE);
		
		ErrorDialog.showError(activity,  msg.getData().getString("text"));
	}

}
