/*
 * Click handler that asks the parent WebViewActivity to hide its audio bar; it keeps no state of
 * its own and reads the activity's audioShowing flag on every click.
 */
package com.cyvotia.app120673.activity;

import android.view.View;

/**
 * Hides the audio bar when clicked while it is showing.
 *
 */
final class AudioBarCloseClickListener implements View.OnClickListener {
    /**
     * Parent.
     */
    final WebViewActivity activity;
    
    /**
     * Constructor.
     * 
     * @param activity Parent
     */
    AudioBarCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Clicks while the bar is hidden are ignored, so hideAudioBar only runs on a visible bar.
        if (activity.audioShowing) {
            activity.hideAudioBar();
        }
    }
}
