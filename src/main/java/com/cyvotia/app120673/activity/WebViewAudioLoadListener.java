package com.cyvotia.app120673.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.links.UrlHandler;

/**
 * Handles a request to load an audio file.  Stops any other audio that is
 * playing and shows the loading spinner on the audio bar.
 *
 */
final class WebViewAudioLoadListener implements UrlHandler {

    final WebViewActivity activity;
    
    
    /**
     * Constructor.
     * 
     * @param activity The parent
     */
    WebViewAudioLoadListener(WebViewActivity activity) {
        this.activity = activity;
    }
    
    
    /**
     * Resets the bar, then starts the entry's audio unless that same audio is already playing.
     */
    @Override
    public final void handle(String url) {
        // Reset the audio bar
        WebViewActivity.resetAudioBar(activity);

        // Stop audio if needed
        boolean playing = activity.audioPlayer.isPlaying();
        // Null when nothing has been loaded, which always counts as new audio.
        String currentPlaying = activity.audioPlayer.getCurrentUrl();
        // If the current playing audio URL is the same as the entry's audio URL, it's a refresh.
        // Check to see if we want to stop a currently playing audio file.
        boolean newAudio = !(currentPlaying != null && activity.entry.getPlayableAudioUrl().equals(currentPlaying));
        // Stop the old track only when a different one is requested; the same URL keeps playing.
        if ((newAudio && playing)) {
            activity.audioPlayer.stop();
        }
        // If the current audio isn't playing or if there's a new audio file to play...
        if (!playing || newAudio) {
            View audioBarView = activity.findViewById(R.id.audio_player);

            ImageView play = (ImageView)audioBarView.findViewById(R.id.audiobar_play);
            ImageView pause = (ImageView)audioBarView.findViewById(R.id.audiobar_pause);
            ProgressBar spinner = (ProgressBar)audioBarView.findViewById(R.id.audiobar_spinner);
            // Only the spinner is visible while loading; play and pause stay hidden until the
            // player reports a state.
            spinner.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            
            // Clears both played and buffered progress so the previous track's positions are not
            // shown.
            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);

            activity.audioPlayer.play();
        }
    }
    
}
