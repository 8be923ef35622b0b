/*
 * Runs whole feed scenarios under Robolectric, each starting the app against the local HTTP server
 * whose data directory setUp keeps in data. Tests drive the UI through views, menu items and touch
 * events sent to the window, then check the screen, the server's request log and the app's SQLite
 * tables. Loading, parsing and image fetches finish asynchronously, so the helpers poll with
 * AppTestSupport.waitFor until a condition holds. tearDown resets the app so every test begins
 * from a fresh start, and a test that needs a second start calls resetApp itself before starting
 * again.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.datastore.DatabaseManager;
import com.cyvotia.app120673.feed.components.Entity;
import com.cyvotia.app120673.image.cache.ImageCacheRef;
import com.cyvotia.app120673.ui.SafeBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Feed jobs, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * Directory of the server's files; tests edit or delete feeds under it so that the next
	 * request is answered from the changed data.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		data = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/**
	 * The splash minimum is set to zero before startApp so the splash screen adds no delay to each
	 * test's waits.
	 */
	private static Activity start() throws Exception {
		AppTestSupport.setProperty("splash.min.ms", "0");
		return AppTestSupport.startApp();
	}

	/**
	 * Polls for up to 15 s until the list has an adapter with exactly count items and is on
	 * screen; a list holding more or fewer rows keeps the wait going until waitFor gives up.
	 */
	private static AbsListView rows(Activity a, int id, final int count) throws Exception {
		final AbsListView list = (AbsListView) a.findViewById(id);
		AppTestSupport.waitFor(count + " rows", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count && list.isShown();
			}
		});
		return list;
	}

	private static View row(AbsListView list, int pos) {
		// Builds a new row view with no view to reuse, so the result shows the adapter's current
		// binding even for rows that are not laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// A hidden field gives null rather than its text, so assertions can tell a hidden author
		// or date apart from an empty one.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	private static boolean shows(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int shown(Activity a) {
		// Id of the flipper child now on display: the loader, feed list, album grid or error view.
		return ((ViewFlipper) a.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	private static String title(AbsListView list, int pos) {
		// Reads the title from the adapter's Entity item, not from any view, so it works for rows
		// that are off screen.
		return ((Entity) list.getAdapter().getItem(pos)).getTitle();
	}

	/** Waits until the shown row displays its image (the list is refreshed when one arrives). */
	private static void waitImage(final AbsListView list, final int pos, final int id) throws Exception {
		AppTestSupport.waitFor("image of row " + pos, 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				// getChildAt counts only laid-out children, so the position is shifted by the
				// first visible one; a row scrolled out of view gives null and the wait goes on.
				View v = list.getChildAt(pos - list.getFirstVisiblePosition());
				if (v == null) {
					return false;
				}
				// An id of 0 means the child itself is the ImageView, as with the album grid
				// cells.
				ImageView image = (ImageView) (id == 0 ? v : v.findViewById(id));
				return image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
			}
		});
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the ConnectivityManager reports no connection; going online
		// installs a connected Wi-Fi NetworkInfo instead.
		if (!online) {
			Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		} else {
			Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					android.net.NetworkInfo.State.CONNECTED));
		}
	}

	private static SlidingDrawer openDrawer(Activity main) throws Exception {
		final SlidingDrawer slider = (SlidingDrawer) main.findViewById(R.id.slider);
		// The drawer is opened through the sections menu item, not by touching its handle, and the
		// wait covers its opening animation.
		Shadows.shadowOf(main).clickMenuItem(R.id.mnu_sections);
		AppTestSupport.waitFor("open drawer", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return slider.isOpened();
			}
		});
		return slider;
	}

	/** A finger's press and release on the view, through the window. */
	private static void fingerTap(Activity a, View view) {
		Rect r = new Rect();
		// The global visible rectangle gives the view's position in window coordinates, so the
		// centre point can be sent to the decor view and normal dispatch decides which view takes
		// it, including the drawer over the list.
		view.getGlobalVisibleRect(r);
		View window = a.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		// The release comes 80 ms after the press, well inside the long-press timeout, so the
		// gesture counts as a tap.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		// Idling the main looper for the pressed-state time runs the click that the view posts on
		// release and clears its pressed state.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/**
	 * Joins the first column of each row with commas and gives an empty string when there are no
	 * rows, so a whole result can be compared as one string.
	 */
	private static String query(String sql) {
		Cursor c = DatabaseManager.getInstance().getHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase().rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(s.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return s.toString();
	}

	@Test
	public void feedListShowsItemsNewestFirstWithIconsAndThumbnail() throws Exception {
		// The first section, News, loads at start and shows the five entries of feeds/news.rss.
		Activity main = start();
		AbsListView list = rows(main, R.id.feedview, 5);
		assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		// Newest first: the council item comes first in news.rss but is the oldest, so it ends up
		// as the fifth row.
		String[] titles = { "New library opens", "Photo of the day", "Video: parade highlights",
				"Podcast: the fair", "Town council meets" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], title(list, i));
		}
		View geo = row(list, 0);
		assertEquals("The new library opens on Main Street.", text(geo, R.id.entryDescription));
		// Only the entry with coordinates shows the geo icon; the video and audio entries show
		// their own media icons.
		assertTrue(shows(geo, R.id.entryGeoIcon) && !shows(geo, R.id.entryAudioIcon) && !shows(geo, R.id.entryMovieIcon));
		assertTrue(shows(row(list, 2), R.id.entryMovieIcon) && !shows(row(list, 2), R.id.entryGeoIcon));
		View audio = row(list, 3);
		assertTrue(shows(audio, R.id.entryAudioIcon));
		// The author text is shown as the feed wrote it, mailbox form included.
		assertEquals("radio@example.com (Radio Desk)", text(audio, R.id.authorName));
		assertEquals("Jane Doe", text(row(list, 4), R.id.authorName));
		assertTrue(text(row(list, 4), R.id.pubDate).contains("May 2024"));
		// Row 1 is the photo entry, whose thumbnail loads after the rows appear.
		waitImage(list, 1, R.id.entryIcon);
		// Row 0 has no thumbnail, so its icon view stays hidden.
		assertFalse(shows(row(list, 0), R.id.entryIcon));
		// The request log shows the thumbnail was fetched from the server with a 200 answer.
		assertTrue(StandInServer.getRequests().contains("GET /media/photo-thumb.png -> 200"));
		// a recycled thumbnail is not shown again
		SafeBitmapDrawable thumb = ((ImageCacheRef) ModuleRegistry.getInstance().getImages().getImageCache()
				.get("http://127.0.0.1:8765/media/photo-thumb.png")).getDrawable();
		thumb.recycle();
		// A row view built after the recycle must hold a drawable other than the recycled one.
		assertNotSame(thumb, ((ImageView) row(list, 1).findViewById(R.id.entryIcon)).getDrawable());
	}

	@Test
	public void drawerListsSectionsAndOpensAlbumGrid() throws Exception {
		// Clicking a section closes the drawer, shows the loader with "Loading...", then swaps in
		// the album grid with the section's name.
		Activity main = start();
		rows(main, R.id.feedview, 5);
		SlidingDrawer slider = openDrawer(main);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		String[] names = { "News", "Photos", "Web", "Messages" };
		// Four sections, each with a name and an icon drawable, in the order checked below.
		assertEquals(4, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View v = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], text(v, R.id.sectionName));
			assertNotNull(((ImageView) v.findViewById(R.id.sectionIcon)).getDrawable());
		}
		// Position 1 with id 1 is the Photos section.
		sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
		assertFalse(slider.isOpened());
		assertEquals("Loading...", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		assertEquals(R.id.loaderview, shown(main));
		AbsListView grid = rows(main, R.id.albumview, 4);
		assertEquals(R.id.albumview, shown(main));
		assertEquals("Photos", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		for (int i = 0; i < 4; i++) {
			// Grid cells are ImageViews themselves, hence the id 0; all four album images must
			// arrive.
			waitImage(grid, i, 0);
		}
	}

	@Test
	public void imageCacheIndexIsSavedAndRestoredWithoutNetwork() throws Exception {
		// Images and their index survive a restart: files on disk, the index written when modules
		// stop, then a second start that shows the thumbnail with the server no longer running.
		Activity main = start();
		AbsListView list = rows(main, R.id.feedview, 5);
		waitImage(list, 1, R.id.entryIcon);
		File dir = ModuleRegistry.getInstance().getCompat().getCacheDirProvider().getCacheDir(main);
		// Cached files are named by the MD5 hex of the image URL; the "_thumb" file sits next to
		// the full image.
		String name = com.cyvotia.app120673.text.Md5Hasher.md5Hex("http://127.0.0.1:8765/media/photo-thumb.png");
		assertTrue(new File(dir, name).exists() && new File(dir, name + "_thumb").exists());
		// what MainActivity.onDestroy does
		ModuleRegistry.getInstance().getDatabase().stop(main);
		// Stopping the registry writes the image.cache index, which must be non-empty afterwards.
		ModuleRegistry.getInstance().stop(main);
		assertTrue(new File(dir, "image.cache").length() > 0);
		AppTestSupport.resetApp();
		Activity again = start();
		list = rows(again, R.id.feedview, 5);
		waitImage(list, 1, R.id.entryIcon);
		// With the server gone, the restored rows and thumbnail can only have come from the
		// database and the disk cache.
		assertFalse(StandInServer.isRunning());
	}

	@Test
	public void refreshStoresNewUpdatesChangedHidesGoneAndReportsFailures() throws Exception {
		// A refresh of the edited news feed adds one entry, updates one and hides one; later steps
		// use the offline dialog and a missing feed to reach the failure paths.
		final Activity main = start();
		rows(main, R.id.feedview, 5);
		// Collects every text the drawer handle takes during the refresh, so the progress texts
		// can be checked afterwards.
		final List texts = new ArrayList();
		((TextView) main.findViewById(R.id.slider_text)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
			public void onTextChanged(CharSequence s, int a, int b, int c) { }
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		File news = new File(data, "feeds/news.rss");
		String xml = new String(Files.readAllBytes(news.toPath()), "UTF-8");
		// The first item in news.rss is the council entry; it is cut out and replaced by a newer
		// "Breaking" item.
		int council = xml.indexOf("<item>");
		// The seven added to the index skips the closing "</item>" tag itself.
		xml = xml.substring(0, council) + "<item><title>Breaking</title><link>http://127.0.0.1:8765/news/breaking</link>"
				+ "<pubDate>Sat, 11 May 2024 08:00:00 GMT</pubDate></item>"
				+ xml.substring(xml.indexOf("</item>", council) + 7);
		xml = xml.replace("Podcast: the fair", "Podcast: the fair, updated");
		Files.write(news.toPath(), xml.getBytes("UTF-8"));
		// The refresh button sits on the drawer handle and is tapped through the window like a
		// finger would.
		fingerTap(main, main.findViewById(R.id.slider_refresh));
		final AbsListView list = (AbsListView) main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("refreshed list", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				// The refresh is done once "Breaking" heads the list and the handle has gone back
				// to the section name.
				return "Breaking".equals(title(list, 0)) && texts.contains("News");
			}
		});
		// Still five rows: Breaking came in and the council entry left the feed.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Podcast: the fair, updated", title(list, 4));
		assertTrue(texts.contains("Saving...") && texts.contains("Updating...100%"));
		// The entry that left the feed is kept with status 1, which hides it from the list without
		// deleting it.
		assertEquals("1", query("SELECT status FROM entity WHERE url='http://127.0.0.1:8765/news/council'"));
		// Six links: the five first stored plus the new Breaking entry, while the hidden council
		// entry keeps its link.
		assertEquals("6", query("SELECT COUNT(*) FROM feedentity"));
		// Idling lets any drawer animation and delayed handle messages finish before the drawer's
		// state is read.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SlidingDrawer slider = (SlidingDrawer) main.findViewById(R.id.slider);
		assertFalse(slider.isOpened());
		// a tap elsewhere on the handle opens the drawer, and one more closes it
		for (int i = 0; i < 2; i++) {
			fingerTap(main, main.findViewById(R.id.slider_text));
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The first tap on the handle text opens the drawer and the second closes it.
			assertEquals(i == 0, slider.isOpened());
		}
		// the closed drawer lets a row below it take a tap
		fingerTap(main, list.getChildAt(0));
		// A tap on the first row opens its link in WebViewActivity.
		assertEquals(WebViewActivity.class.getName(), AppTestSupport.nextStarted(5000).getComponent().getClassName());

		setOnline(false);
		// Offline, the refresh reports at once, so the dialog is checked straight after the click
		// without waiting.
		Shadows.shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		assertEquals("No Internet Connection", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		setOnline(true);
		// Back online but with the feed file gone, the server answers the refresh with no content,
		// and the failure dialog comes up asynchronously.
		news.delete();
		Shadows.shadowOf(main).clickMenuItem(R.id.mnu_refresh);
		AppTestSupport.waitFor("failure dialog", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		assertEquals("Content not found", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void storedFeedShowsOfflineOtherwiseNoConnectionOrErrorView() throws Exception {
		// Offline, a section never stored fails to the error view with "No Internet Connection",
		// while the stored News feed still shows its five rows; a section whose feed is missing on
		// the server fails with "Content not found".
		Activity main = start();
		rows(main, R.id.feedview, 5);
		setOnline(false);
		openDrawer(main);
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Photos has not been loaded in this test, so offline there is nothing stored to show.
		sections.performItemClick(null, 1, 1);
		final TextView error = (TextView) main.findViewById(R.id.error_text);
		AppTestSupport.waitFor("no connection", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return "No Internet Connection".equals(error.getText().toString());
			}
		});
		assertEquals(R.id.errorview, shown(main));
		// News was stored at start, so it loads without a network.
		sections.performItemClick(null, 0, 0);
		rows(main, R.id.feedview, 5);

		setOnline(true);
		new File(data, "feeds/album.rss").delete();
		sections.performItemClick(null, 1, 1);
		AppTestSupport.waitFor("error view", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return "Content not found".equals(error.getText().toString());
			}
		});
		assertEquals(R.id.errorview, shown(main));
		// The error view also sets the handle text to "Aw Snap!".
		assertEquals("Aw Snap!", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
	}

	@Test
	public void backClosesDrawerReopensPreviousSectionThenLeaves() throws Exception {
		// Back first closes the drawer, which returns to the section shown before; with nothing
		// pending, the next Back finishes the activity.
		Activity main = start();
		rows(main, R.id.feedview, 5);
		SlidingDrawer slider = openDrawer(main);
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		rows(main, R.id.albumview, 4);
		openDrawer(main);
		// asking first leaves the previous section for Back
		assertTrue(ModuleRegistry.getInstance().getActions().hasPendingAction());
		// This Back closes the drawer and acts on the pending action, going back to News.
		main.onBackPressed();
		final SlidingDrawer drawer = slider;
		AppTestSupport.waitFor("drawer closed", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return !drawer.isOpened();
			}
		});
		rows(main, R.id.feedview, 5);
		assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
		assertFalse(main.isFinishing());
		// The pending action is used up, so the next Back has nothing left but leaving.
		assertFalse(ModuleRegistry.getInstance().getActions().hasPendingAction());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void databaseIsBuiltFromScriptsAndUpgradedAndPrunedAtStart() throws Exception {
		// Schema built from scripts at first start; then a restart with a higher db.version and a
		// lower max.entries must rebuild the dropped index and prune hidden entries.
		Activity main = start();
		rows(main, R.id.feedview, 5);
		// The app's own tables, without SQLite's internal ones and Android's metadata table.
		assertEquals("entity,feed,feedentity", query("SELECT name FROM sqlite_master WHERE type='table'"
				+ " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata' ORDER BY name"));
		assertEquals("entity_status_idx", query("SELECT name FROM sqlite_master WHERE name='entity_status_idx'"));
		// hide four entries as a refresh would, then start again with max.entries=2 and a new db.version
		DatabaseManager.getInstance().getHelper(main).getWritableDatabase()
				.execSQL("UPDATE entity SET status=1 WHERE url NOT LIKE '%library'");
		// Dropping the index lets the test see the upgrade script bring it back.
		DatabaseManager.getInstance().getHelper(main).getWritableDatabase().execSQL("DROP INDEX entity_status_idx");
		// The database is closed before the reset so the next start opens it again at the new
		// version.
		ModuleRegistry.getInstance().getDatabase().stop(main);
		AppTestSupport.resetApp();
		AppTestSupport.setProperty("max.entries", "2");
		AppTestSupport.setProperty("db.version", "2");
		start();
		// Four entries were hidden; with max.entries 2, pruning leaves two of them.
		AppTestSupport.waitFor("pruned", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return "2".equals(query("SELECT COUNT(*) FROM entity WHERE status=1"));
			}
		});
		// Three left: the visible library entry plus the two hidden ones kept.
		assertEquals("3", query("SELECT COUNT(*) FROM entity"));
		// Links to pruned entries are deleted with them, leaving three.
		assertEquals("3", query("SELECT COUNT(*) FROM feedentity"));
		assertEquals("entity_status_idx", query("SELECT name FROM sqlite_master WHERE name='entity_status_idx'"));
	}
}
