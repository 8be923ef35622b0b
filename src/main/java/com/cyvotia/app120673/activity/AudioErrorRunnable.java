/*
 * Runs on the UI thread after an audio failure. It hides the audio bar's loading spinner, then
 * shows the localized audio error dialog over the listener's activity.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.text.ErrorDialog;

final class AudioErrorRunnable implements Runnable {
    final WebAudioListener listener;
	AudioErrorRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		listener.progressBar.setVisibility(View.GONE);
		ErrorDialog.showError(listener.activity, listener.activity.getText(R.string.audio_error_message));
	}
}
