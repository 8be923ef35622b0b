/*
 * Bridges audio player callbacks to the entry screen's audio bar. Callbacks that change button or
 * spinner visibility are posted with runOnUiThread as small Runnable objects sharing this
 * listener's views. Progress and buffer values are sent as handler messages with codes 10001 and
 * 10002, which WebViewActivity.handleMessage applies to the seek bar. Started and resumed both use
 * the same playing-state runnable.
 */
package com.cyvotia.app120673.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.media.audio.AudioListener;

final class WebAudioListener implements AudioListener {
	final ProgressBar progressBar;
	final ImageView playButton;
	final ImageView pauseButton;
	final WebViewActivity activity;
	WebAudioListener(WebViewActivity activity, ProgressBar progressBar, ImageView playButton, ImageView pauseButton) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
	}
	@Override
	public final void onStarted() {
		activity.runOnUiThread(new HideLoadingViewsRunnable(this));
	}
	@Override
	public final void onResumed() {
		activity.runOnUiThread(new HideLoadingViewsRunnable(this));
	}
	@Override
	public final void onConnected() {
		activity.runOnUiThread(new ShowPlayingAudioBarRunnable(this));
	}
	@Override
	public final void onProgress(final float progress) {
		if(!activity.seeking) {
			int scrollProgress = (int)Math.ceil(activity.audioSeekBar.getMax() * progress);
			Message message = Message.obtain();
			message.what = 10001;
			final Bundle data = message.getData();
			data.putInt("progress", scrollProgress);
			activity.getHandler().sendMessage(message);
		}
	}
	@Override
	public final void onPrepared() {
		activity.runOnUiThread(new PlayPreparedAudioRunnable(this));
	}
	@Override
	public final void onPaused() {
		activity.runOnUiThread(new ShowPlayButtonRunnable(this));
	}
	@Override
	public final void onError(final String message) {
		// Reported first, then the spinner-hiding error dialog is posted to the UI thread.
		ErrorReporter.reportError(new Exception(message));
		activity.runOnUiThread(new AudioErrorRunnable(this));
	}
	/**
	 * Same scaling as onProgress but never suppressed while seeking; the value ends up as the seek
	 * bar's secondary progress.
	 */
	@Override
	public final void onBufferUpdate(final float buffer) {
		int scrollProgress = (int)Math.ceil(activity.audioSeekBar.getMax() * buffer);
		Message message = Message.obtain();
		message.what = 10002;
		final Bundle data = message.getData();
		data.putInt("progress", scrollProgress);
		activity.getHandler().sendMessage(message);
	}
	@Override
	public final void onCompletion() {
		activity.runOnUiThread(new ShowPlayButtonRunnable(this));
	}
}
