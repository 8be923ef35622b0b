package com.cyvotia.app120673.activity;

import android.view.View;

final class HidePlayingViewsRunnable implements Runnable {
    final WebAudioListener listener;
	HidePlayingViewsRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		listener.progressBar.setVisibility(View.GONE);
		listener.playButton.setVisibility(View.GONE);
		listener.pauseButton.setVisibility(View.VISIBLE);
	}
}
