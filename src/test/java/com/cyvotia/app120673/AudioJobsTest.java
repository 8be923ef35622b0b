package com.cyvotia.app120673;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvotia.aidl.IAudioPlayerService;
import com.cyvotia.app120673.activity.FeedLaunchActivity;
import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.media.audio.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test per audio job, from the entry page of the podcast item opened from the main
 * screen's list. The device: the AudioService the system would create for the bind, and
 * Robolectric's media player, which knows the track (60 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {
	static final String TRACK = "http://127.0.0.1:8765/media/track.mp3";
	static final String PODCAST = "Podcast: the fair";
	/**
	 * Holds every MediaPlayer created since device() ran, in creation order; player() reads the
	 * latest one.
	 */
	static final List players = new ArrayList();
	/**
	 * Static because the helpers are static; device() reassigns service and binder for each test.
	 */
	static AudioService service;
	static IAudioPlayerService binder;
	static File serverData;

	@Before
	public void setUp() throws Exception {
		serverData = AppTestSupport.startServer();
		device();
	}

	@After
	public void tearDown() throws Exception {
		binder.release();
		AppTestSupport.resetApp();
	}

	@Test
	public void openingThePageBindsTheServiceAndShowsTheBarForPlayingAudio() throws Exception {
		Activity main = startMain();
		ActivityController page = openEntry(main, PODCAST);
		Application app = RuntimeEnvironment.getApplication();
		// Opening the page both starts AudioService and binds to it once, yet the bar stays hidden
		// while nothing plays.
		assertEquals(AudioService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, Shadows.shadowOf(app).getBoundServiceConnections().size());
		assertEquals(View.GONE, vis(page, R.id.audio_player));
		play(page);
		// After the first page is destroyed mid-playback, a second page opened on the same entry
		// must find the bar already open in its playing state.
		page.pause().stop().destroy();
		final ActivityController again = openEntry(main, PODCAST);
		assertEquals(View.VISIBLE, vis(again, R.id.audio_player));
		assertEquals(View.VISIBLE, vis(again, R.id.audiobar_pause));
		assertEquals(View.GONE, vis(again, R.id.audiobar_spinner));
		// A progress above 0 shows that the new page follows the player's position.
		AppTestSupport.waitFor("progress tracking", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return seekBar(again).getProgress() > 0;
			}
		});
	}

	@Test
	public void audioButtonLoadsAndPlaysTheTrackWithNotificationAndSeekBar() throws Exception {
		final ActivityController page = openEntry(startMain(), PODCAST);
		tapAudio(page);
		assertEquals(View.VISIBLE, vis(page, R.id.audio_player));
		// Right after the tap the spinner shows while the player prepares, and the pause icon
		// appears only once playback starts.
		assertEquals(View.VISIBLE, vis(page, R.id.audiobar_spinner));
		assertEquals(View.GONE, vis(page, R.id.audiobar_pause));
		AppTestSupport.waitFor("playback", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return player().isPlaying() && vis(page, R.id.audiobar_pause) == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, vis(page, R.id.audiobar_spinner));
		assertEquals(View.GONE, vis(page, R.id.audiobar_play));
		Notification note = notification();
		assertEquals(PODCAST, note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text(R.string.audio_service_hint), note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(text(R.string.audio_service_started), note.tickerText.toString());
		// With 40 percent buffered, the expected secondary progress of 400 means the bar counts in
		// tenths of a percent, a range of 0 to 1000.
		service.onBufferingUpdate(player(), 40);
		AppTestSupport.waitFor("progress", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return seekBar(page).getProgress() > 0;
			}
		});
		assertEquals(400, seekBar(page).getSecondaryProgress());
	}

	@Test
	public void pauseIconPausesAndPlayIconResumes() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		click(page, R.id.audiobar_pause);
		// Pausing also removes the notification, while the bar stays open with the play icon.
		assertFalse(player().isPlaying());
		assertNull(notification());
		assertEquals(View.VISIBLE, vis(page, R.id.audiobar_play));
		assertEquals(View.GONE, vis(page, R.id.audiobar_pause));
		assertEquals(View.VISIBLE, vis(page, R.id.audio_player));
		click(page, R.id.audiobar_play);
		assertTrue(player().isPlaying());
		assertNotNull(notification());
		assertEquals(View.GONE, vis(page, R.id.audiobar_play));
		assertEquals(View.VISIBLE, vis(page, R.id.audiobar_pause));
	}

	@Test
	public void draggingTheSeekBarSeeksOnRelease() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		service.onBufferingUpdate(player(), 50);
		drag(page, 250);
		// Progress 250 on the 1000 scale is a quarter of the 60 s track: 60000 × 250 / 1000 =
		// 15000 ms, allowed to be off by 100 ms.
		assertEquals(15000, player().getCurrentPosition(), 100);
	}

	@Test
	public void closeIconHidesTheBarWhileAudioGoesOn() throws Exception {
		final ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		click(page, R.id.audiobar_close);
		// The bar hides through an animation, hence the wait rather than an immediate check.
		AppTestSupport.waitFor("the bar to slide away", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return vis(page, R.id.audio_player) == View.GONE;
			}
		});
		assertTrue(player().isPlaying());
		assertNotNull(notification());
	}

	@Test
	public void completionShowsPlayIconAndPlayerErrorShowsMessage() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		// Moving the looper 61 s, past the 60 s track length, lets the shadow player reach
		// completion.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, vis(page, R.id.audiobar_play));
		assertEquals(View.GONE, vis(page, R.id.audiobar_pause));
		// Registers an IOException for the track's data source, so the next player set to it
		// fails; the page must then hide the spinner and show the error dialog.
		ShadowMediaPlayer.addException(DataSource.toDataSource(TRACK), new IOException("unreachable"));
		tapAudio(page);
		idle();
		assertEquals(View.GONE, vis(page, R.id.audiobar_spinner));
		assertErrorShown();
	}

	@Test
	public void leavingKeepsPlayingAudioAndTheNotificationLeadsBackToTheEntry() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		page.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		// There is no stop and exactly one unbind, so leaving the page lets go of the service but
		// leaves it running.
		assertNull(Shadows.shadowOf(app).getNextStoppedService());
		assertEquals(1, Shadows.shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(player().isPlaying());
		// Firing the notification's PendingIntent must start FeedLaunchActivity with the feed URL
		// and the entry URL, and that activity then starts the entry page again.
		notification().contentIntent.send();
		Intent launch = AppTestSupport.nextStarted(5000);
		assertEquals(FeedLaunchActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/feeds/news.rss", launch.getStringExtra("url"));
		assertEquals("http://127.0.0.1:8765/news/podcast", launch.getStringExtra("entry_url"));
		AppTestSupport.launch(launch);
		ActivityController back = launchPage(AppTestSupport.nextStarted(15000));
		assertTrue(back.get() instanceof WebViewActivity);
		assertEquals(View.VISIBLE, vis(back, R.id.audio_player));
		assertEquals(View.VISIBLE, vis(back, R.id.audiobar_pause));
	}

	// ---- the host and the device ----

	/** The service the system creates for the bind, and a media player that knows the track. */
	static void device() {
		Application app = RuntimeEnvironment.getApplication();
		// create() runs the service's onCreate, and onBind supplies the IAudioPlayerService that
		// the app receives.
		service = Robolectric.buildService(AudioService.class).create().get();
		binder = (IAudioPlayerService) service.onBind(new Intent(app, AudioService.class));
		// After this registration, Robolectric connects any bind to AudioService to the binder
		// built here.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), (android.os.IBinder) binder);
		knowTrack(TRACK);
		players.clear();
		// The listener also records players the service creates later, so player() reaches the one
		// now playing.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
	}

	static void knowTrack(String url) {
		// A MediaInfo of 60000 ms duration with a 100 ms preparation delay makes the shadow player
		// accept this URL as a 60 s track.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
	}

	static MediaPlayer player() {
		// Throws when no player has been created yet.
		return (MediaPlayer) players.get(players.size() - 1);
	}

	static Activity startMain() throws Exception {
		final Activity main = AppTestSupport.startApp();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("the home feed", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	/** Taps the list row with the title and opens the page the app starts. */
	static ActivityController openEntry(Activity main, String title) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.feedview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by Entity title; the first match wins, and a missing title fails
			// the test.
			if (title.equals(((Entity) list.getAdapter().getItem(i)).getTitle())) {
				// getView builds a fresh row view for the click, since the row may not be laid out
				// on screen.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				return launchPage(AppTestSupport.nextStarted(5000));
			}
		}
		throw new AssertionError("no row " + title);
	}

	static ActivityController launchPage(Intent intent) throws Exception {
		// Every page is built as WebViewActivity, whatever component the intent names; idle then
		// runs the work that setup posted.
		ActivityController page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		idle();
		return page;
	}

	/** Taps the page's Audio button: its link goes to the page's WebViewClient. */
	static void tapAudio(ActivityController page) {
		WebView web = (WebView) find(page, R.id.feed_entry_webview);
		// The link comes from the HTML last passed to loadDataWithBaseURL, taking the playaudio
		// URL inside a single-quoted href.
		Matcher link = Pattern.compile("href='(playaudio://[^']*)'").matcher(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		// Handing the URL to the page's WebViewClient has the same effect as the user following
		// the link.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
	}

	static void play(final ActivityController page) throws Exception {
		tapAudio(page);
		// Playback counts as started only when the player is playing and the page shows the pause
		// icon.
		AppTestSupport.waitFor("playback", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return player().isPlaying() && vis(page, R.id.audiobar_pause) == View.VISIBLE;
			}
		});
	}

	/** Drags the seek bar's thumb to the position and lets go. */
	static void drag(ActivityController page, int progress) {
		SeekBar bar = seekBar(page);
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		// Calling start, setProgress, then stop mirrors a real drag, so the seek happens on
		// release and not on each progress change.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		idle();
	}

	static void click(ActivityController page, int id) {
		find(page, id).performClick();
		idle();
	}

	static void idle() {
		// Runs the main looper's due tasks without moving its clock.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(ActivityController page, int id) {
		return ((Activity) page.get()).findViewById(id);
	}

	static int vis(ActivityController page, int id) {
		return find(page, id).getVisibility();
	}

	static SeekBar seekBar(ActivityController page) {
		return (SeekBar) find(page, R.id.audiobar_progress);
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The playback notification, or null. */
	static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] all = Shadows.shadowOf(manager).getActiveNotifications();
		for (int i = 0; i < all.length; i++) {
			// The playback notification is the one posted with R.string.audio_service_started as
			// its id; a string resource id doubles as the notification id.
			if (all[i].getId() == R.string.audio_service_started) {
				return all[i].getNotification();
			}
		}
		return null;
	}

	static void assertErrorShown() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.audio_error_message), Shadows.shadowOf(dialog).getMessage().toString());
	}
}
