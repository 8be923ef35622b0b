/*
 * Polls a VideoView from a daemon thread, reporting position changes as a fraction of the duration
 * read at construction and buffer changes as a 0–100 value. pause takes effect at the next wait,
 * after at most one more poll, and the loop then sleeps until resumeThread or stopThread wakes it.
 * stopThread ends the loop and wakes any wait.
 */
package com.cyvotia.app120673.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {
    private boolean running = true;
    private long pollInterval = 500;
    private VideoView videoView;
    private int lastPosition = -1;
    /**
     * Starting at -1 means a first reading of 0 still counts as a change and is reported.
     */
    private int lastBufferPercent = -1;
    private int duration;


    public VideoProgressThread(VideoView videoView) {
        this.videoView = videoView;
        duration = videoView.getDuration();
        setDaemon(true);
    }

    public void run() {
        while (running) {
            if (videoView.isPlaying()) {
                int position = videoView.getCurrentPosition();
                if (lastPosition != position) {
                    onProgress(((float) position) / duration);
                    lastPosition = position;
                }
            }
            int bufferPercent = videoView.getBufferPercentage();
            if (lastBufferPercent != bufferPercent) {
                // Passed unscaled, e.g. 40 is reported as 40.0, while progress is reported as a
                // 0–1 fraction.
                onBufferUpdate((float)bufferPercent);
                lastBufferPercent = bufferPercent;
            }
            synchronized (this) {
                if (running) {
                    try {
                        if (paused) {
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


// accept percentage complete:  0.0 - 1.0
    abstract public void onProgress(float progress);

// accepts buffer percentage:  0 - 100
    abstract public void onBufferUpdate(float bufferPercent);

    private boolean paused = false;

    public final void pause() {
        paused = true;
    }

    public final synchronized void resumeThread() {
        paused = false;
        this.notifyAll();
    }

    public final synchronized void stopThread() {
        running = false;
        this.notifyAll();
    }
}
