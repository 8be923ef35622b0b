package com.cyvotia.app120673.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.links.UrlHandler;

/**
 * Handles a request to load an audio file.  Pauses any other audio that is
 * playing, shows the loading spinner on the audio bar and prepares the track.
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
     * Shows the bar, then prepares the entry's audio unless that same audio is already playing.
     * Playback starts once the service reports the track prepared.
     */
    @Override
    public final void handle(String url) {
        // Show the audio bar
        WebViewActivity.showAudioBar(activity);

        // Pause audio if needed
        boolean playing = activity.audioPlayer.isPlaying();
        // Null when nothing has been loaded, which always counts as new audio.
        String currentPlaying = activity.audioPlayer.getPlayingUrl();
        // If the current playing audio URL is the same as the entry's audio URL, it's a refresh.
        // Check to see if we want to pause a currently playing audio file.
        boolean newAudio = !(currentPlaying != null && activity.entry.getPlayableAudioUrl().equals(currentPlaying));
        // Pause the old track only when a different one is requested; the same URL keeps playing.
        if ((newAudio && playing)) {
            activity.audioPlayer.pause();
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

            activity.audioPlayer.prepare();
        }
    }
    
}
