package com.cyvotia.app120673.activity;

import android.view.View;

/**
 * Stops the audio player when clicked while the audio bar is showing.
 *
 */
final class WebViewAudioClickListener implements View.OnClickListener {
    final WebViewActivity activity;
    
    /**
     * Constructor
     * 
     * @param activity The parent activity
     */
    WebViewAudioClickListener(WebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(final View v) {
        // Stopping only applies while the audio bar is showing; clicks at other times do nothing.
        if (activity.audioShowing) {
            // Only playback is stopped here; the bar stays visible.
            activity.audioPlayer.stop();
        }
    }
}
