/*
 * When playback reaches the end, rewinds the video to position 0 and sets the play icon. The next
 * tap through VideoPlayPauseClickListener then starts again from the beginning.
 */
package com.cyvotia.app120673.activity;

import android.media.MediaPlayer;

import com.cyvotia.app120673.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoCompletionListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCompletion(final MediaPlayer mp) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
