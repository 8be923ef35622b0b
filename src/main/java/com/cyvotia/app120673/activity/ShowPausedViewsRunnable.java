package com.cyvotia.app120673.activity;

import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvotia.app120673.R;

final class ShowPausedViewsRunnable implements Runnable {
    final WebAudioListener listener;
	ShowPausedViewsRunnable(WebAudioListener listener) {
        this.listener = listener;
    }
	@Override
	public final void run() {
		if(listener.activity.audioPlayer.isPlaying()) {
			final WebViewActivity activity = listener.activity;
			final View playerView = activity.findViewById(R.id.audio_player);
			if(!activity.audioShowing) {
				ViewParent parent = playerView.getParent();
				parent.bringChildToFront(playerView);
				playerView.setVisibility(View.VISIBLE);
				Animation slide = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
		        slide.setFillAfter(true);
		        playerView.startAnimation(slide);
		        activity.audioShowing = true;
		        activity.audioPlayer.startTracking();
			}
			listener.playButton.setVisibility(View.GONE);
			listener.progressBar.setVisibility(View.GONE);
			listener.pauseButton.setVisibility(View.VISIBLE);
		}
	}
}
