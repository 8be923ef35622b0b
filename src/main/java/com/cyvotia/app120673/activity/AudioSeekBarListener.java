/*
 * Turns drags on the audio bar's seek bar into player seeks. While a drag is in progress the
 * activity's seeking flag is set, which makes WebAudioListener skip progress updates. On release,
 * the thumb position becomes a target within the player's duration, clamped to what is buffered.
 * Drags are ignored while the audio bar is hidden.
 */
package com.cyvotia.app120673.activity;

import android.widget.SeekBar;

import com.cyvotia.app120673.logging.LoggerModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final WebViewActivity activity;
	AudioSeekBarListener(WebViewActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// NO OP
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if(activity.audioShowing) {
			activity.seeking = true;
		}
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if(activity.audioShowing) {
			 LoggerModule.getLogger().debug("Seek bar is at " + seekBar.getProgress());
			 float progress = (float)seekBar.getProgress() / (float)seekBar.getMax();
			 int percent = (int)(progress * 100);
			 // A seek past the buffered part is pulled back to the buffered edge. For example,
			 // with max 1000 and the thumb at 750 the target is 75%. If only 60% is buffered,
			 // progress becomes 0.6, and a duration of 200000 seeks to 120000.
			 if(percent > activity.audioPlayer.getBufferedPercent()) {
				progress = activity.audioPlayer.getBufferedPercent() / 100.0F;
			 }
			 int seekTo = (int)(progress * activity.audioPlayer.getDuration());
			 LoggerModule.getLogger().debug("MediaPlayer seeking to " + seekTo);
			 activity.audioPlayer.seekTo(seekTo);
			 activity.seeking = false;
		}
	}
}
