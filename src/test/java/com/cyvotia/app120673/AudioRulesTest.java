/*
 * Robolectric tests of the audio rules: each test starts the local feed server and the shared
 * device set-up from the statically imported AudioJobsTest helpers. It then drives entry pages or
 * the audio service's binder directly, and checks the shadow media players, the audio bar views
 * and the playback notification. setUp and tearDown bracket every test, so each one starts from a
 * fresh copy of the server data and ends with the binder released and the app reset.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.DeadObjectException;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.aidl.IAudioPlayerCallback;
import com.cyvotia.app120673.media.PlayerProgressThread;
import com.cyvotia.app120673.media.audio.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import static com.cyvotia.app120673.AudioJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules, branches and error paths the audio jobs rest on (device and host as in
 * AudioJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {
	/**
	 * A second track on the same local host, which the first test adds to the news feed as an
	 * enclosure.
	 */
	static final String TRACK2 = "http://127.0.0.1:8765/media/track2.mp3";
	/**
	 * Title of the feed row that the first test opens after the podcast page, to play a different
	 * item's audio.
	 */
	static final String COUNCIL = "Town council meets";

	@Before
	public void setUp() throws Exception {
		// serverData is the directory the server serves, so a test can edit feed files before the
		// app loads them.
		serverData = AppTestSupport.startServer();
		device();
	}

	@After
	public void tearDown() throws Exception {
		// Releasing the binder before the app reset stops this test's player and progress poller,
		// as the dead-client test shows for the poller.
		binder.release();
		AppTestSupport.resetApp();
	}

	@Test
	public void anotherItemsAudioButtonPausesThePlayingTrackAndTheSameTrackOnlyShowsTheBar() throws Exception {
		File rss = new File(serverData, "feeds/news.rss");
		String feed = new String(Files.readAllBytes(rss.toPath()), "UTF-8");
		// String.replace changes every <dc:creator> in the feed, so each item with an author gains
		// a TRACK2 enclosure placed just before its author tag.
		Files.write(rss.toPath(), feed.replace("<dc:creator>", "<enclosure url=\"" + TRACK2 + "\" length=\"16\" type=\"audio/mpeg\"/><dc:creator>").getBytes("UTF-8"));
		knowTrack(TRACK2);
		Activity main = startMain();
		ActivityController page = openEntry(main, PODCAST);
		play(page);
		MediaPlayer first = player();
		// The first page is torn down while its track keeps playing, so the council page opens
		// with playback already going.
		page.pause().stop().destroy();
		ActivityController council = openEntry(main, COUNCIL);
		// something plays: the bar shows with the pause icon
		assertEquals(View.VISIBLE, vis(council, R.id.audio_player));
		assertEquals(View.VISIBLE, vis(council, R.id.audiobar_pause));
		play(council);
		// Playing another item's audio ends the first player rather than only pausing it; a new
		// player then takes TRACK2, and the notification switches to the council title.
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());
		assertEquals(DataSource.toDataSource(TRACK2), Shadows.shadowOf(player()).getDataSource());
		assertEquals(COUNCIL, notification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
		// Tapping the audio button again for the track that is already playing must create no new
		// player and leave playback and the pause icon as they are.
		int made = players.size();
		tapAudio(council);
		idle();
		assertEquals(made, players.size());
		assertTrue(player().isPlaying());
		assertEquals(View.VISIBLE, vis(council, R.id.audiobar_pause));
	}

	@Test
	public void seekIsCappedAtTheHighestBufferedPartAndDraggingHoldsBackProgress() throws Exception {
		final ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		// The second report is lower than the first, and secondary progress stays at 500, which is
		// the highest buffered percent so far (50) times 10 on a 0 to 1000 bar.
		service.onBufferingUpdate(player(), 50);
		service.onBufferingUpdate(player(), 30);
		idle();
		assertEquals(500, seekBar(page).getSecondaryProgress());
		// Dragging to 800 asks for 80%, but the seek is capped at the 50% buffered, and 50% of the
		// 60000 ms track gives 30000 ms.
		drag(page, 800);
		assertEquals(30000, player().getCurrentPosition(), 100);
		SeekBar bar = seekBar(page);
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		// While a touch is being tracked, the progress poller must not overwrite the thumb; the
		// wait only lets 1.5 s of poller reports pass, and the progress must still read 100.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(100);
		final long end = System.currentTimeMillis() + 1500;
		AppTestSupport.waitFor("progress reports", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return System.currentTimeMillis() > end;
			}
		});
		assertEquals(100, bar.getProgress());
		listener.onStopTrackingTouch(bar);
		idle();
		// The seek happens on release: 100 of 1000 on the 60000 ms track gives 6000 ms.
		assertEquals(6000, player().getCurrentPosition(), 100);
	}

	@Test
	public void aDeadClientNeitherStopsStartedPlaybackNorKeepsThePollerAfterRelease() throws Exception {
		// Every callback method on this proxy throws DeadObjectException, as a client whose
		// process has died would.
		binder.registerCallback((IAudioPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {IAudioPlayerCallback.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						throw new DeadObjectException();
					}
				}));
		binder.init(null, TRACK, "Track", null);
		binder.prepare();
		// Idling the main looper for a second lets the prepare finish before play is called.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		binder.play();
		assertEquals(1, players.size());
		assertTrue(player().isPlaying());
		// progressThread is read by reflection, so renaming that private field in AudioService
		// breaks this test.
		Field field = AudioService.class.getDeclaredField("progressThread");
		field.setAccessible(true);
		PlayerProgressThread poller = (PlayerProgressThread) field.get(service);
		binder.release();
		// Release must stop the poller even though each callback it tried to report to failed.
		assertFalse(poller.isRunning());
		binder.unregisterCallback();
	}

	@Test
	public void barControlsDoNothingOnceTheBarIsClosed() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		// At 100% buffered, the seek cap cannot explain an unchanged position in the drag below.
		service.onBufferingUpdate(player(), 100);
		// Closing twice checks that a second close on a bar that is already closed is harmless.
		click(page, R.id.audiobar_close);
		click(page, R.id.audiobar_close);
		// Pause on the closed bar must leave the player running, and the drag below must not move
		// the position.
		click(page, R.id.audiobar_pause);
		assertTrue(player().isPlaying());
		int position = player().getCurrentPosition();
		drag(page, 900);
		assertEquals(position, player().getCurrentPosition(), 100);
	}

	@Test
	public void leavingWhileNothingPlaysReleasesAndStopsTheService() throws Exception {
		ActivityController page = openEntry(startMain(), PODCAST);
		play(page);
		// Pausing first means nothing plays when the page leaves, which is the case where the
		// service is stopped and unbound, the player ends and the notification goes.
		click(page, R.id.audiobar_pause);
		page.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(AudioService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(1, Shadows.shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player()).getState());
		assertNull(notification());
	}

	@Test
	public void refusedBindAndLoadWithoutConnectionShowTheError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With the component unbindable, the bind fails, and the page must show the error instead
		// of a spinner.
		Shadows.shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
		ActivityController page = openEntry(startMain(), PODCAST);
		assertEquals(View.GONE, vis(page, R.id.audiobar_spinner));
		assertErrorShown();
		// The first dialog is dismissed so the second assertErrorShown checks the one raised by
		// the audio tap.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tapAudio(page);
		idle();
		assertEquals(View.GONE, vis(page, R.id.audiobar_spinner));
		assertErrorShown();
		assertTrue(players.isEmpty());
	}
}
