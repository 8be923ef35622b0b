/*
 * Runs the video activity's back navigation on a click, but only while controlsVisible is true, so
 * taps while the controls are hidden do nothing.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {

    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoBackClickListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        if (activity.controlsVisible) {
            activity.onBackPressed();
        }
    }
}
