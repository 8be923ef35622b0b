/*
 * Runnable that switches the listener's controls to the playing state, hiding the progress bar and
 * play button and showing pause, and then starts the activity's audioPlayer.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

final class PlayPreparedAudioRunnable implements Runnable {
    final WebAudioListener listener;
	PlayPreparedAudioRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		listener.progressBar.setVisibility(View.GONE);
		listener.playButton.setVisibility(View.GONE);
		listener.pauseButton.setVisibility(View.VISIBLE);
		listener.activity.audioPlayer.play();
	}
}
