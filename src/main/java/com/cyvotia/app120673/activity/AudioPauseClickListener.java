/*
 * Click handler that pauses the parent WebViewActivity's audioPlayer, gated on the activity's
 * audioShowing flag; the play and close handlers read the same flag and player from the same
 * activity.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

/**
 * Pauses the audio player when clicked while the audio bar is showing.
 *
 */
final class AudioPauseClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    
    /**
     * Constructor
     * 
     * @param activity The parent activity
     */
    AudioPauseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(final View v) {
        // Pausing only applies while the audio bar is showing; clicks at other times do nothing.
        if (activity.audioShowing) {
            // Only playback is paused here; the bar stays visible.
            activity.audioPlayer.pause();
        }
    }
}
