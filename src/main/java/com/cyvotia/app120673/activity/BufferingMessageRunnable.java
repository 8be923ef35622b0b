/*
 * Posted to the UI thread by a VideoProgressTracker. It sets the tracker's progress dialog message
 * to the buffered percentage, formatted with the activity's percentFormat.
 */
package com.cyvotia.app120673.activity;

final class BufferingMessageRunnable implements Runnable {
    
    /**
     * Parent.
     */
    final VideoProgressTracker parent;
    
    final float progress;
    
    /**
     * Constructor.
     */
    BufferingMessageRunnable(VideoProgressTracker parent, float progress) {
        this.parent = parent;
        this.progress = progress;
    }
    
    @Override
    public final void run() {
        String s = "Buffering... " 
                + parent.parent.activity.percentFormat.format(progress) + "%";
        parent.parent.dialog.setMessage(s);
    }
}
