package com.cyvotia.app120673.activity;

import android.view.View;

final class ShowPauseButtonRunnable implements Runnable {
    final WebAudioListener listener;
	ShowPauseButtonRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		listener.playButton.setVisibility(View.VISIBLE);
		listener.pauseButton.setVisibility(View.GONE);
	}
}
