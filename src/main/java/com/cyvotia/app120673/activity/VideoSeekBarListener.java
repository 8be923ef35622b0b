/*
 * Links the seek bar to video playback. Touching the bar cancels the scheduled hide and pauses
 * progress updates; releasing it seeks the video, resumes the updates and reschedules the hide.
 * onProgressChanged does nothing, so a seek happens only on release.
 */
package com.cyvotia.app120673.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoSeekBarListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, 
            boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.cancelHideTask();
        if (activity.controlsVisible) {
            if (activity.videoView.isPlaying()) {
                // Pausing the tracker stops onProgress from moving the thumb while the user drags
                // it.
                activity.progressTracker.pause();
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.controlsVisible) {
            // Maps the bar position to a time in milliseconds. For example, progress 250 of max
            // 1000 on a 60000 ms video seeks to 15000.
            int progress = 
                    (int)(((float)seekBar.getProgress() 
                            / (float)seekBar.getMax()) 
                            * activity.videoView.getDuration());
            activity.videoView.seekTo(progress);
            if (activity.videoView.isPlaying()) {
                activity.progressTracker.resumeThread();
            }
            activity.scheduleHide();
        }
    }
}
