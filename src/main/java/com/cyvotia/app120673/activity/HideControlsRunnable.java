/*
 * UI-thread half of the hide-controls timer: it reaches the VideoViewActivityNew through its
 * parent task and calls its hideControls method.
 */
package com.cyvotia.app120673.activity;

final class HideControlsRunnable implements Runnable {

    final HideControlsTimerTask parent;
    
    /**
     * Constructor.
     */
    HideControlsRunnable(HideControlsTimerTask parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        // Runs on the UI thread, posted by HideControlsTimerTask.
        parent.activity.hideControls();
    }
}
