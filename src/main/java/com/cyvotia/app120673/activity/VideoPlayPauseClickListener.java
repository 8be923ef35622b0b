/*
 * Toggles playback when the button is tapped: it pauses if the video is playing and starts it
 * otherwise. The icon always shows the action the next tap will take.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

import com.cyvotia.app120673.R;

final class VideoPlayPauseClickListener implements View.OnClickListener {
    
    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoPlayPauseClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Ignored while the controls are hidden, or before VideoProgressTracker has set started
        // once enough video is buffered.
        if (activity.controlsVisible && activity.started) {
            if (activity.videoView.isPlaying()) {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
            } else {
                activity.videoView.start();
                activity.playButton.setImageResource(R.drawable.pause_icon);
            }
        }
    }
}
