/*
 * Full-screen landscape video player for the URL passed in the intent's "url" extra. onCreate
 * wires a VideoView to listener objects for errors, preparation, completion, touches, the
 * play/pause and back buttons, and the seek bar. A cancelable loading dialog is handed to the
 * error and prepared listeners. The on-screen controls fade out through HideControlsTimerTask on a
 * background timer and fade back in via showControls, and controlsVisible makes both calls
 * idempotent. onDestroy releases the progress thread, the playback and the audio service binding.
 */
package com.cyvotia.app120673.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.media.audio.AudioController;
import com.cyvotia.app120673.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
	/**
	 * Milliseconds the controls stay visible before the hide task runs, since Timer.schedule takes
	 * its delay in milliseconds.
	 */
	private final int hideDelay = 5000;
	
	final NumberFormat percentFormat = new DecimalFormat("#0");
	
	VideoProgressThread progressTracker;
	/**
	 * Starts true, so a showControls call before the first hide does nothing and the first
	 * hideControls call fades the controls out.
	 */
	boolean controlsVisible = true;
	VideoView videoView;
	ImageButton playButton = null;
	private HideControlsTimerTask controlsHideTask;
	/**
	 * Daemon timer, so its thread does not keep the process alive; every hide task of this screen
	 * runs on it.
	 */
	private final Timer hideTimer = new Timer(true);
	boolean started = false;
	AudioController audioPlayer;
	
	float bufferPercent = 0.0F;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.videoview);
        audioPlayer = new AudioController();
        audioPlayer.start(this, null, null, null, null, new VideoAudioListener(this));
        bufferPercent = ModuleRegistry.getInstance().getConfigManager().getConfigStore().getFloatProperty("video.buffer.percent");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        final SeekBar progressBar = (SeekBar) findViewById(R.id.video_progress);
        final ImageButton playPauseButton = playButton = (ImageButton) findViewById(R.id.btn_video_play);
        final Button backButton = (Button) findViewById(R.id.btn_video_back);
        final Bundle extras = getIntent().getExtras();
        final String videoUrl = extras.getString("url");
        final Uri videoUri = Uri.parse(videoUrl);
        // Indeterminate, cancelable dialog; cancelling it is routed to VideoCancelListener, and
        // the same dialog is given to the error and prepared listeners.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        progressDialog.setOnCancelListener(new VideoCancelListener(this));
        videoView = (VideoView) findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
        playPauseButton.setOnClickListener(new VideoPlayPauseClickListener(this));
        backButton.setOnClickListener(new VideoBackClickListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, progressBar, progressDialog));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        // The URI is set only after the error, prepared and completion listeners are attached.
        videoView.setVideoURI(videoUri);
        progressBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    }
	@Override
    protected void onDestroy() {
		// progressTracker is assigned outside this class's own methods, so it may still be null
		// here.
		if(progressTracker != null) {
			progressTracker.stopThread();
		}
		if(videoView != null) {
			videoView.stopPlayback();
		}
		if(audioPlayer != null) {
			audioPlayer.unbindService();
		}
		started = false;
        super.onDestroy();
    }
	@Override
	protected void onPause() {
		if(videoView != null) {
			videoView.pause();
			// Pausing leaves the video stopped, so the button is reset to the play icon to match.
			playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}	
	@Override
	protected void onResume() {
		// Returning to the screen always shows the controls and restarts the hide countdown.
		showControls();
		scheduleHide();		
		super.onResume();
	}
	final void cancelHideTask() {
        if (controlsHideTask != null) {
            controlsHideTask.cancel();
        }
    }
	/**
	 * A TimerTask can be scheduled only once, so each call cancels the pending task and schedules
	 * a fresh one. Repeated calls push the hide back to a full delay from the latest call.
	 */
	final void scheduleHide() {
		cancelHideTask();
		controlsHideTask = new HideControlsTimerTask(this);
		hideTimer.schedule(controlsHideTask, hideDelay);
	}
	final void showControls() {
		// Guarded so repeated calls do not restart the fade animation on views already in the
		// wanted state.
		if (!controlsVisible) {
			final View controlsView = findViewById(R.id.video_controls);
			final View navView = findViewById(R.id.video_navigation);
			fadeIn(controlsView);
			fadeIn(navView);
			controlsVisible = true;
		}
	}
	final void hideControls() {
		if (controlsVisible) {
			final View controlsView = findViewById(R.id.video_controls);
			final View navView = findViewById(R.id.video_navigation);
			fadeOut(controlsView);
			fadeOut(navView);
			controlsVisible = false;
		}
	}
	/**
	 * Brings the view to the front of its parent first, so the controls draw above the video
	 * surface. Fill-after keeps the final alpha once the animation ends.
	 */
	private final void fadeIn(View view) {
        ViewParent parent = view.getParent();
        parent.bringChildToFront(view);
		Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeIn.reset();
		fadeIn.setAnimationListener(new VideoAnimationListener(this, view));
		fadeIn.setFillAfter(true);
		view.startAnimation(fadeIn);
	}
	/**
	 * Fill-after keeps the view at the faded-out alpha once done; VideoFadeOutListener receives
	 * the animation's callbacks for this view.
	 */
	final void fadeOut(View view) {
		Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.reset();
		fadeOut.setAnimationListener(new VideoFadeOutListener(this, view));
		fadeOut.setFillAfter(true);
		view.startAnimation(fadeOut);

	}
}
