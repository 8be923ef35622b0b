/*
 * Audio listener whose only active callback is onConnected, which checks the activity's
 * audioPlayer and pauses it. All other playback events are accepted and ignored, so the video
 * screen neither shows nor reacts to audio state.
 */
package com.cyvotia.app120673.activity;

import com.cyvotia.app120673.media.audio.AudioListener;

/**
 * The video screen plays no audio of its own: once connected it pauses audio that is playing, so
 * the video does not play over it.
 */
final class VideoAudioListener implements AudioListener {
    final VideoViewActivityNew activity;

    /**
     * Constructor.
     */
    VideoAudioListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        // The isPlaying check means pause is only sent to a player that is actually playing.
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.pause();
        }
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onProgress(float progress) {
    }

    @Override
    public final void onError(String errorString) {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onBufferUpdate(float percent) {
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onCompletion() {
    }
}
