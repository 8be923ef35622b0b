package com.cyvotia.app120673.activity;

final class VideoTimerRunnable implements Runnable {

    final VideoProgressTimerTask parent;
    
    /**
     * Constructor.
     */
    VideoTimerRunnable(VideoProgressTimerTask parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // Runs on the UI thread, posted by VideoProgressTimerTask.
        parent.activity.hideControls();
    }
}
