/*
 * Runnable that, only when the activity's audioPlayer reports that it is playing, shows the audio
 * bar through WebViewActivity.showAudioBar and sets the controls to the pause state; otherwise it
 * changes nothing.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

final class ShowPlayingAudioBarRunnable implements Runnable {
    final WebAudioListener listener;
	ShowPlayingAudioBarRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		if(listener.activity.audioPlayer.isPlaying()) {
			WebViewActivity.showAudioBar(listener.activity);
			listener.playButton.setVisibility(View.GONE);
			listener.progressBar.setVisibility(View.GONE);
			listener.pauseButton.setVisibility(View.VISIBLE);
		}
	}
}
