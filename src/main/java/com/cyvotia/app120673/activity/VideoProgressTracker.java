package com.cyvotia.app120673.activity;

import android.widget.VideoView;

import com.cyvotia.app120673.logging.LoggerModule;
import com.cyvotia.app120673.media.video.VideoProgressThread;

/**
 * Maps playback and buffer progress onto the seek bar and starts playback once buffering allows
 * it.
 */
final class VideoProgressTracker extends VideoProgressThread {
    
    final VideoPreparedListener parent;
    
    /**
     * Constructor.
     */
    VideoProgressTracker(VideoPreparedListener parent, VideoView videoView) {
        super(videoView);
        this.parent = parent;
    }
    
    @Override
    public final void onProgress(float progress) {
        // Progress is a fraction; with a bar max of 1000, 0.25 gives 250.
        int prog = (int)(parent.bar.getMax() * progress);
        parent.bar.setProgress(prog);
    }
    
    
    @Override
    public final void onBufferUpdate(float bufferPercent) {
        LoggerModule.getLogger().info("Video buffer at " + bufferPercent);
        // The else branch runs only when not started and either activity.bufferPercent is 0 or
        // less, or more than activity.bufferPercent percent is buffered.
        if (parent.activity.started 
                || (parent.activity.bufferPercent > 0 && bufferPercent <= parent.activity.bufferPercent)) {
            // Show how far buffering has got
            float percentBuffered = 
                    (100 * (bufferPercent / parent.activity.bufferPercent));
            // The dialog message is changed on the UI thread.
            parent.activity.runOnUiThread(
                    new BufferingMessageRunnable(this, percentBuffered));
        } else {
            // Not started yet and enough is buffered; start playback
            parent.activity.started = true;
            parent.activity.runOnUiThread(new VideoStartRunnable(this));
        }
        // Update the seekbar
        float fraction = parent.bar.getMax() * (bufferPercent / 100f);
        parent.bar.setSecondaryProgress((int)fraction);
    }
}
