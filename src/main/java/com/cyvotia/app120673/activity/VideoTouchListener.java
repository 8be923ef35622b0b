/*
 * Shows the video controls and restarts the hide timer on each press on the video. Returning false
 * leaves the touch event for other handlers.
 */
package com.cyvotia.app120673.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoTouchListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(final View v, 
                                 final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }
}
