/*
 * Click handler that starts the parent activity's audioPlayer, but only while the activity's
 * audioShowing flag is set.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

final class AudioPlayClickListener implements View.OnClickListener {
	final WebViewActivity activity;
	AudioPlayClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if(activity.audioShowing) {
			activity.audioPlayer.play();
		}
	}
}
