/*
 * Runs on the UI thread once enough video is buffered. It dismisses the buffering dialog, starts
 * playback, shows the controls and schedules them to hide, then switches the button to the pause
 * icon.
 */
package com.cyvotia.app120673.activity;

import com.cyvotia.app120673.R;

final class VideoStartRunnable implements Runnable {

    /**
     * Parent.
     */
    final VideoProgressTracker parent;
    
    /**
     * Constructor.
     */
    VideoStartRunnable(VideoProgressTracker parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        parent.parent.dialog.dismiss();
        parent.parent.activity.videoView.start();
        parent.parent.activity.showControls();
        parent.parent.activity.scheduleHide();
        parent.parent.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
