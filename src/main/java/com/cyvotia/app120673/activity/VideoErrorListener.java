/*
 * Handles any media error, whatever its what and extra codes, by dismissing the progress dialog
 * and showing the video_error_message text in an error dialog.
 */
package com.cyvotia.app120673.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.text.ErrorDialog;

final class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {
    
    final VideoViewActivityNew activity;
    
    final ProgressDialog dialog;
    
    /**
     * Constructor.
     */
    VideoErrorListener(VideoViewActivityNew activity,
                       ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final boolean onError(final MediaPlayer mp, 
                                 final int what, 
                                 final int extra) {
        dialog.dismiss();
        ErrorDialog.showError(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
