/*
 * Polls a MediaPlayer from a daemon thread and passes each change of playback position to the
 * subclass's onProgress, as a fraction of the duration read at construction. Each pass checks the
 * player, reports, then waits on this thread's own monitor for the poll interval. stopThread
 * clears the running flag and wakes that wait, so the loop ends without sleeping out the interval.
 * An IllegalStateException from the player ends the loop; other exceptions are reported and
 * polling goes on.
 */
package com.cyvotia.app120673.media;

import android.media.MediaPlayer;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.logging.LoggerModule;

public abstract class PlayerProgressThread extends Thread {
    private boolean running = true;
    private long pollInterval = 500;
    private MediaPlayer mediaPlayer;
    private int lastPosition = -1;
    private int duration;

    public PlayerProgressThread(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Duration is read once, so progress is measured against it; e.g. a position of 30000 ms
        // with a duration of 120000 ms reports 0.25.
        duration = mediaPlayer.getDuration();
        setDaemon(true);
    }

    public void run() {
        while (running) {
            try {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    // Only positions that differ from the last reported one reach onProgress, so a
                    // stalled player produces no repeated callbacks.
                    if (lastPosition != position) {
                        LoggerModule.getLogger().debug("MediaPlayer current position is " + position);
                        onProgress(((float) position) / duration);
                        lastPosition = position;
                    }
                }
            } catch (IllegalStateException mediaPlayerException) {
                ErrorReporter.reportError(mediaPlayerException);
                running = false;
            } catch (Exception e) {
                ErrorReporter.reportError(e);
            }
            // Waiting inside the monitor lets stopThread's notifyAll cut the sleep short, and the
            // running check skips the wait once a stop has happened.
            synchronized (this) {
                if (running) {
                    try {
                        if (waitForever) {
                            this.wait();
                        } else {
                            this.wait(pollInterval);
                        }
                    } catch (InterruptedException ignored) {
                        ;
                    }
                }
            }
        }
    }

// accept percentage complete: 0 - 1
    abstract public void onProgress(float progress);

    private boolean waitForever = false;

    public final synchronized void stopThread() {
        running = false;
        this.notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }
}
