/*
 * TimerTask that, each time its Timer fires, passes a new HideControlsRunnable to the activity's
 * runOnUiThread; the runnable reads the activity back through this task.
 */
package com.cyvotia.app120673.activity;

import java.util.TimerTask;

/**
 * Timer tasks run off the UI thread, so hiding the controls is posted to it.
 */
final class HideControlsTimerTask extends TimerTask {

    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    HideControlsTimerTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
