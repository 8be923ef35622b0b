/*
 * Robolectric tests of the map, video and album image screens and of the launch activity that
 * opens an entry. Each test starts the feed server, reaches its screen through the EntryPageTest
 * helpers or a direct intent, and then drives views and listeners through Robolectric shadows.
 * Reflection helpers reach the framework's private fields, such as VideoView's player and buffer
 * percent and a dialog's message view, which the screens read but the shadows do not set.
 * GeocoderStandIn replaces Geocoder lookups with answers held in static fields, so a test that
 * changes them must put them back.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.cyvotia.aidl.IAudioPlayerService;
import com.cyvotia.app120673.activity.AlbumImageActivity;
import com.cyvotia.app120673.activity.FeedLaunchActivity;
import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.activity.MapViewActivity;
import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.map.MapItemOverlay;
import com.cyvotia.app120673.media.audio.AudioService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Map, video and album image screens, and the launch into an entry. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
	/**
	 * Same local server as EntryPageTest, whose helpers and feed rows these tests reuse.
	 */
	static final String HOST = EntryPageTest.HOST;
	File data;

	@Before
	public void setUp() throws Exception {
		data = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/** Geocoder answers that a test sets. */
	@Implements(Geocoder.class)
	public static class GeocoderStandIn {
		/**
		 * Static state outlives a test: addresses is returned as it stands, fail makes the lookup
		 * throw, and asked keeps the last latitude, longitude and max as doubles.
		 */
		static List<Address> addresses = new ArrayList<Address>();
		static boolean fail;
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			// The arguments are recorded before the failure check, so asked is set even when the
			// lookup throws.
			asked = new double[] {lat, lon, max};
			if (fail) {
				throw new IOException("no geocoder");
			}
			return addresses;
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Class type = owner.getClass();
		// Walks up the superclass chain until a class declares the name; a name found nowhere ends
		// at a null class and a NullPointerException.
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	private static void setField(Object owner, Class type, String name, Object value) throws Exception {
		// Unlike field, this looks only in the given class, so the caller must name the declaring
		// class.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	private static int icon(ImageView view) {
		// Gives the resource id the button's current drawable was made from, which is how the play
		// and pause icons are told apart.
		return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The buffered percent the VideoView reports to the app's progress thread. */
	private static void buffered(VideoView view, int percent) throws Exception {
		// VideoView reports its buffer percentage only while it holds a player, so a plain
		// MediaPlayer is set first to make the forced percentage visible.
		setField(view, VideoView.class, "mMediaPlayer", new MediaPlayer());
		setField(view, VideoView.class, "mCurrentBufferPercentage", Integer.valueOf(percent));
	}

	private static String message(Dialog dialog) throws Exception {
		// ProgressDialog keeps its text in a private view, so the shown message is read from
		// there.
		return ((TextView) field(dialog, "mMessageView")).getText().toString();
	}

	@Test
	@Config(shadows = GeocoderStandIn.class)
	public void mapLinkShowsThePointAndFindsItsAddress() throws Exception {
		Activity entry = EntryPageTest.openRow("New library opens");
		Activity map = AppTestSupport.launch(EntryPageTest.link(entry, "showmap://this-does-not-matter"));
		assertTrue(map instanceof MapViewActivity);
		MapView view = (MapView) map.findViewById(R.id.feed_map_view);
		GeoPoint centre = view.getController().getCenter();
		// Coordinates are in microdegrees: 45.256 gives 45256000 and -71.92 gives -71920000; a
		// span of 10000 is 0.01 degrees.
		assertEquals(45256000, centre.getLatitudeE6());
		assertEquals(-71920000, centre.getLongitudeE6());
		assertEquals(10000, view.getController().getLatitudeSpan());
		assertEquals(10000, view.getController().getLongitudeSpan());
		assertEquals(1, view.getOverlays().size());
		MapItemOverlay overlay = (MapItemOverlay) view.getOverlays().get(0);
		assertEquals(R.drawable.maps_icon, Shadows.shadowOf(overlay.getDefaultMarker()).getCreatedFromResId());
		OverlayItem item = (OverlayItem) overlay.getPopulatedItems().get(0);
		assertEquals("New library opens", item.getTitle());
		assertEquals(centre, item.getPoint());

		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		Address address = new Address(Locale.US);
		address.setFeatureName("Library");
		address.setAddressLine(0, "1 Main St");
		// The address line " NULL " must be left out of the query, which holds only the feature
		// name, the first line, the locality and the country, joined by encoded spaces.
		address.setAddressLine(1, " NULL ");
		address.setLocality("Sherbrooke");
		address.setCountryName("Canada");
		GeocoderStandIn.addresses.add(address);
		assertTrue(map.onOptionsItemSelected(menu.findItem(R.id.mnu_find_address)));
		assertEquals(45.256, GeocoderStandIn.asked[0], 1e-9);
		assertEquals(-71.92, GeocoderStandIn.asked[1], 1e-9);
		// The map asks the geocoder for a single result.
		assertEquals(1, GeocoderStandIn.asked[2], 0);
		Intent geo = AppTestSupport.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=Library%201%20Main%20St%20Sherbrooke%20Canada", geo.getDataString());
		// no address found, or no geocoder: the item is handled and nothing opens
		GeocoderStandIn.addresses.clear();
		assertTrue(map.onOptionsItemSelected(menu.findItem(R.id.mnu_find_address)));
		GeocoderStandIn.fail = true;
		assertTrue(map.onOptionsItemSelected(menu.findItem(R.id.mnu_find_address)));
		// fail is static, so it is reset before the test ends to keep it from reaching other
		// tests.
		GeocoderStandIn.fail = false;
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void videoLinkPausesAudioBuffersThenPlaysWithControls() throws Exception {
		String track = HOST + "/media/track.mp3";
		// The service is built directly and its binder registered for AudioService, so the app's
		// bind gets this same instance and the test can watch its playback.
		AudioService service = Robolectric.buildService(AudioService.class).create().get();
		IBinder binder = service.onBind(new Intent());
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), binder);
		// The track lasts 60000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(track)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		final IAudioPlayerService audio = (IAudioPlayerService) binder;
		audio.init(null, track, "Podcast", null);
		audio.prepare();
		AppTestSupport.waitFor("the audio player prepared", 2000, new AppTestSupport.Condition() {
			public boolean holds() throws Exception {
				return audio.getDuration() == 60000;
			}
		});
		audio.play();
		assertTrue(audio.isPlaying());

		Activity entry = EntryPageTest.openRow("Video: parade highlights");
		Activity video = AppTestSupport.launch(EntryPageTest.link(entry, "playvideo://this-does-not-matter"));
		// Opening the video must pause the audio that is already playing.
		AppTestSupport.waitFor("the audio paused", 2000, new AppTestSupport.Condition() {
			public boolean holds() throws Exception {
				return !audio.isPlaying();
			}
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		final VideoView view = (VideoView) video.findViewById(R.id.video_surface);
		ShadowVideoView surface = Shadows.shadowOf(view);
		assertEquals(HOST + "/media/clip.mp4", surface.getVideoURIString());
		final ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...", message(dialog));
		surface.setDuration(120000);
		surface.getOnPreparedListener().onPrepared(null);
		// After prepare, the dialog switches from loading to buffering progress, starting at 0%.
		waitForMessage(dialog, "Buffering... 0%");
		// With 5% buffered the message reads 50%, half of the default threshold of 10, and the
		// video waits.
		buffered(view, 5);
		waitForMessage(dialog, "Buffering... 50%");
		assertFalse(view.isPlaying());
		// At 11%, above the threshold, the dialog goes and playback starts; 11% shows as 110 on
		// the 0 to 1000 bar.
		buffered(view, 11);
		AppTestSupport.waitFor("the dialog dismissed", 2000, new AppTestSupport.Condition() {
			public boolean holds() {
				return !dialog.isShowing();
			}
		});
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());
		ImageButton play = (ImageButton) video.findViewById(R.id.btn_video_play);
		assertEquals(R.drawable.pause_icon, icon(play));
		final SeekBar bar = (SeekBar) video.findViewById(R.id.video_progress);
		assertEquals(110, bar.getSecondaryProgress());
		final View controls = video.findViewById(R.id.video_controls);
		final View navigation = video.findViewById(R.id.video_navigation);
		assertTrue(controls.getVisibility() == View.VISIBLE && navigation.getVisibility() == View.VISIBLE);
		long shown = System.currentTimeMillis();
		AppTestSupport.waitFor("the controls hidden", 8000, new AppTestSupport.Condition() {
			public boolean holds() {
				return controls.getVisibility() == View.INVISIBLE && navigation.getVisibility() == View.INVISIBLE;
			}
		});
		// The controls hide on their own, and only after more than 4 s.
		assertTrue(System.currentTimeMillis() - shown > 4000);
		// A tap on the hidden play button must not toggle playback.
		play.performClick();
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());
		// Touching the video surface brings the controls back, after which the button toggles
		// between pause and play.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppTestSupport.waitFor("the controls shown", 2000, new AppTestSupport.Condition() {
			public boolean holds() {
				return controls.getVisibility() == View.VISIBLE && navigation.getVisibility() == View.VISIBLE;
			}
		});
		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, surface.getCurrentVideoState());
		assertEquals(R.drawable.play_icon, icon(play));
		play.performClick();
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());
		assertEquals(R.drawable.pause_icon, icon(play));

		SeekBar.OnSeekBarChangeListener seek = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(250);
		seek.onStopTrackingTouch(bar);
		// On a 120000 ms video, 250 of 1000 seeks to 30000 ms, and 60000 ms later reads back as
		// 500.
		assertEquals(30000, view.getCurrentPosition());
		view.seekTo(60000);
		AppTestSupport.waitFor("the progress shown", 3000, new AppTestSupport.Condition() {
			public boolean holds() {
				return bar.getProgress() == 500;
			}
		});
		// Completion rewinds to 0 and shows the play icon.
		surface.getOnCompletionListener().onCompletion(null);
		assertEquals(0, view.getCurrentPosition());
		assertEquals(R.drawable.play_icon, icon(play));
	}

	private static void waitForMessage(final ProgressDialog dialog, final String text) throws Exception {
		AppTestSupport.waitFor(text, 3000, new AppTestSupport.Condition() {
			public boolean holds() throws Exception {
				return text.equals(message(dialog));
			}
		});
	}

	@Test
	public void videoErrorCancelAndBufferThreshold() throws Exception {
		Activity entry = EntryPageTest.openRow("Video: parade highlights");
		Intent intent = EntryPageTest.link(entry, "playvideo://this-does-not-matter");
		Activity video = AppTestSupport.launch(intent);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		VideoView view = (VideoView) video.findViewById(R.id.video_surface);
		// The error listener returns true, closes the progress dialog and shows the video error
		// message.
		assertTrue(Shadows.shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertFalse(dialog.isShowing());
		assertEquals(video.getString(R.string.video_error_message),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		video = AppTestSupport.launch(intent);
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(video.isFinishing());

		// With a threshold of 20, 11% shows as 55% and 20% as 100%, yet the video still waits;
		// playback starts only above the threshold.
		AppTestSupport.setProperty("video.buffer.percent", "20");
		video = AppTestSupport.launch(intent);
		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		view = (VideoView) video.findViewById(R.id.video_surface);
		Shadows.shadowOf(view).getOnPreparedListener().onPrepared(null);
		buffered(view, 11);
		waitForMessage(buffering, "Buffering... 55%");
		buffered(view, 20);
		waitForMessage(buffering, "Buffering... 100%");
		assertTrue(buffering.isShowing() && !view.isPlaying());

		// A threshold of 0 starts playback right after prepare, with no buffering stage.
		AppTestSupport.setProperty("video.buffer.percent", "0");
		video = AppTestSupport.launch(intent);
		final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		view = (VideoView) video.findViewById(R.id.video_surface);
		Shadows.shadowOf(view).getOnPreparedListener().onPrepared(null);
		AppTestSupport.waitFor("playback without buffering", 3000, new AppTestSupport.Condition() {
			public boolean holds() {
				return !loading.isShowing();
			}
		});
		assertEquals(ShadowVideoView.START, Shadows.shadowOf(view).getCurrentVideoState());
	}

	@Test
	public void gridCellOpensTheAlbumImage() throws Exception {
		// Deleting album2.png makes the Green cell's image fail, so its screen ends on the failure
		// view, child 2 of the flipper.
		new File(data, "media/album2.png").delete();
		ListView list = EntryPageTest.homeList();
		Activity main = (Activity) list.getContext();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		final GridView grid = (GridView) main.findViewById(R.id.albumview);
		AppTestSupport.waitFor("the album grid", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.isShown();
			}
		});
		Intent intent = EntryPageTest.tap(grid, "Red");
		assertEquals(HOST + "/media/album1.png", intent.getStringExtra("url"));
		assertEquals(HOST + "/album/1", intent.getStringExtra("feed_url"));
		// The activity is only created here, so the flipper can be checked on its loading child 0
		// before start brings in the image on child 1.
		ActivityController controller = Robolectric.buildActivity(AlbumImageActivity.class, intent).create();
		final Activity album = (Activity) controller.get();
		final ViewFlipper flipper = (ViewFlipper) album.findViewById(R.id.album_content_flipper);
		assertEquals(0, flipper.getDisplayedChild());
		controller.start().resume().visible();
		AppTestSupport.waitFor("the image", 10000, new AppTestSupport.Condition() {
			public boolean holds() {
				return flipper.getDisplayedChild() == 1;
			}
		});
		assertTrue(((ImageView) album.findViewById(R.id.album_image)).getDrawable() != null);
		assertEquals("Red", ((TextView) album.findViewById(R.id.album_caption)).getText().toString());
		// When the album is not the task root, back starts nothing; as the task root, it opens
		// MainActivity and finishes.
		Shadows.shadowOf(album).setIsTaskRoot(false);
		album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Shadows.shadowOf(album).setIsTaskRoot(true);
		assertTrue(album.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted(1000).getComponent().getClassName());
		assertTrue(album.isFinishing());
		controller.pause().stop().destroy();

		final Activity failed = AppTestSupport.launch(EntryPageTest.tap(grid, "Green"));
		AppTestSupport.waitFor("the failure view", 10000, new AppTestSupport.Condition() {
			public boolean holds() {
				return ((ViewFlipper) failed.findViewById(R.id.album_content_flipper)).getDisplayedChild() == 2;
			}
		});
	}

	private static Intent launchInto(String[] extras, long wait) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class);
		// Extras come as key and value pairs, so the array must have even length.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity launch = AppTestSupport.launch(intent);
		Intent next = AppTestSupport.nextStarted(wait);
		// The launch screen must finish once it has handed off to the next screen.
		assertTrue(launch.isFinishing());
		return next;
	}

	@Test
	public void launchOpensTheEntryOnceTheFeedIsLoaded() throws Exception {
		// The feed is not stored yet, so the wait is long enough to fetch it before the entry
		// opens.
		Intent next = launchInto(new String[] {"url", EntryPageTest.NEWS, "entry_url", HOST + "/news/council"}, 15000);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		// The entry screen is started without an animation.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		assertTrue(EntryPageTest.page(AppTestSupport.launch(next)).getLastLoadDataWithBaseURL().data.contains("Town council meets"));
		// the feed is stored now; the id stands in for a missing entry_url
		next = launchInto(new String[] {"url", EntryPageTest.NEWS, "id", HOST + "/news/parade"}, 5000);
		assertEquals(HOST + "/news/parade", next.getStringExtra("entry_url"));
		assertTrue(EntryPageTest.page(AppTestSupport.launch(next)).getLastLoadDataWithBaseURL().data.contains("Video: parade highlights"));
		// no extras: nothing opens and the audio player is stopped
		Activity launch = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class));
		assertEquals(AudioService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// With no extras, the launch screen stays open instead of finishing.
		assertFalse(launch.isFinishing());
	}
}
