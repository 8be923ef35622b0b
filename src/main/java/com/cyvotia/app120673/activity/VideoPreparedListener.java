/*
 * Once the media player is prepared, starts a VideoProgressTracker. The tracker and its runnables
 * reach the seek bar, progress dialog and activity held here through their parent field.
 */
package com.cyvotia.app120673.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoViewActivityNew activity;
    
    final SeekBar bar;
    
    final ProgressDialog dialog;
    
    /**
     * Constructor.
     */
    VideoPreparedListener(VideoViewActivityNew activity, SeekBar bar, 
            ProgressDialog dialog) {
        this.activity = activity;
        this.bar = bar;
        this.dialog = dialog;
    }
    
    @Override
    public final void onPrepared(final MediaPlayer mp) {
        // Each prepare replaces activity.progressTracker with a new tracker.
        activity.progressTracker = new VideoProgressTracker(this, activity.videoView);
        activity.progressTracker.start();
    }
}
