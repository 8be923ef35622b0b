/*
 * Finishes the video activity whenever the dialog it is attached to is cancelled, so cancelling
 * leaves the screen altogether.
 */
package com.cyvotia.app120673.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {

    final VideoViewActivityNew activity;
    
    /**
     * Constructor.
     */
    VideoCancelListener(VideoViewActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
