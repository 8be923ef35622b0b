/*
 * Robolectric tests of the entry page. Each test starts the local feed server and may edit its
 * data copy first. It then starts the app, waits for the home list and taps a row by title to
 * capture the intent the app starts, then launches that intent. The test inspects the HTML loaded
 * into the WebView, calls the WebViewClient's link handling directly, and drives the options menu.
 * The static helpers edit, homeList, tap, openRow, page, browserFor and link are also used by
 * EntryScreensTest, so changing their behaviour affects both classes.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.activity.MapViewActivity;
import com.cyvotia.app120673.activity.VideoViewActivityNew;
import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.feed.components.Entity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The entry page opened from a tapped row, its in-page links and its menu. */
@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {
	/**
	 * The local test server, which the feeds and media URLs point to.
	 */
	static final String HOST = "http://127.0.0.1:8765";
	static final String NEWS = HOST + "/feeds/news.rss";
	/**
	 * The server's data directory, set fresh for every test by setUp.
	 */
	File data;

	@Before
	public void setUp() throws Exception {
		data = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/** Replaces text in a file of the server data copy. */
	static void edit(File data, String path, String from, String to) throws Exception {
		File file = new File(data, path);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Using the searched text as the message makes a stale pattern fail here instead of
		// leaving the file unchanged and the later checks puzzling; every occurrence is replaced.
		assertTrue(from, text.contains(from));
		Files.write(file.toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	/** Starts the app and waits for the home feed list. */
	static ListView homeList() throws Exception {
		Activity main = AppTestSupport.startApp();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		// Waits up to 15 s; an adapter that is present but empty still counts as not loaded.
		AppTestSupport.waitFor("the home feed list", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	/** Taps the row with the title and returns the intent the app starts. */
	static Intent tap(AdapterView list, String title) throws Exception {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Every item must be an Entity, since the cast would fail on any other adapter item; the
		// first row whose title matches is clicked, with a null view and i as both position and
		// id.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((Entity) adapter.getItem(i)).getTitle())) {
				list.performItemClick(null, i, i);
				// Returns whatever activity intent is started within 5 s of the click.
				return AppTestSupport.nextStarted(5000);
			}
		}
		// No row carries that title, so the test fails here instead of returning null.
		throw new AssertionError("no row " + title);
	}

	/** Starts the app, taps the row and opens the screen it starts. */
	static Activity openRow(String title) throws Exception {
		return AppTestSupport.launch(tap(homeList(), title));
	}

	static ShadowWebView page(Activity entry) {
		return Shadows.shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview));
	}

	/** Lets ACTION_VIEW of the uri resolve to a browser. */
	static void browserFor(String uri) {
		// The fake browser is registered for this one ACTION_VIEW intent only, so any other URI
		// still resolves to nothing, which tests rely on to make opening a link fail.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "browser.Main";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	static Intent link(Activity entry, String url) throws Exception {
		// This calls the client as the WebView would for a clicked link, then returns the next
		// started activity, or null when the app started none.
		page(entry).getWebViewClient().shouldOverrideUrlLoading((WebView) entry.findViewById(R.id.feed_entry_webview), url);
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tappedRowShowsTheEntryPage() throws Exception {
		// After the author, this adds an audio enclosure, a video media:content and a georss
		// point, so the header must show all three media buttons.
		edit(data, "feeds/news.rss", "<dc:creator>Jane Doe</dc:creator>", "<dc:creator>Jane Doe</dc:creator>"
				+ "<enclosure url=\"" + HOST + "/media/track.mp3\" length=\"16\" type=\"audio/mpeg\"/>"
				+ "<media:content url=\"" + HOST + "/media/clip.mp4\" type=\"video/mp4\"/><georss:point>45.256 -71.92</georss:point>");
		// Gives the section entry just before "Photos" in config/1.json a CSS and a JS snippet,
		// which must appear right after main.css in the page.
		edit(data, "config/1.json", "\"css_snippet\": \"\", \"js_snippet\": \"\"}},\n    {\"fields\": {\"name\": \"Photos\"",
				"\"css_snippet\": \"<style>p{x:1}</style>\", \"js_snippet\": \"<script>var y;</script>\"}},\n    {\"fields\": {\"name\": \"Photos\"");
		// A row_title_red of 200 must turn into color:rgb(200,0,0) in the header title style
		// below.
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.row_title_red"}, new Object[] {Integer.valueOf(200)});
		Activity entry = openRow("Town council meets");
		assertTrue(entry instanceof WebViewActivity);
		ShadowWebView.LoadDataWithBaseURL load = page(entry).getLastLoadDataWithBaseURL();
		assertEquals(HOST + "/", load.baseUrl);
		String html = load.data;
		// The path is relative to the working directory, so the test must run from the module root
		// to find the assets.
		String css = new String(Files.readAllBytes(new File("src/main/assets/main.css").toPath()), "UTF-8");
		// The page must open with main.css, then the snippet CSS, then the snippet script, and
		// then the page's own style block.
		assertTrue(html.startsWith("<style>" + css + "</style><style>p{x:1}</style><script>var y;</script><style>"));
		assertTrue(html.contains("#cyvotia-header-title {font-size:16pt;color:rgb(200,0,0)}"));
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// The expected date is the feed's RFC 822 time reformatted in the JVM's default locale and
		// time zone, so it matches whatever zone the app uses when it formats the date the same
		// way.
		String date = new SimpleDateFormat("dd MMM yyyy h:mm a").format(rfc.parse("Mon, 06 May 2024 09:00:00 GMT"));
		assertTrue(html, html.contains("<p id='cyvotia-header-title'>Town council meets</p><p id='cyvotia-header-author'>Jane Doe</p>"
				+ "<p id='cyvotia-header-date'>" + date + "</p>"
				+ "<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>Audio</span></a>"
				+ "<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>Video</span></a>"
				+ "<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>Map</span></a>"
				+ "<p>The council met on Monday to plan the <b>summer fair</b>.</p>"));
		assertFalse(entry.isFinishing());
	}

	@Test
	public void youtubeGeoOnlyAndMissingEntriesLeaveThePage() throws Exception {
		// Giving the council item a YouTube link (with a mixed-case host) must send the page to
		// the browser for a result instead of rendering HTML.
		edit(data, "feeds/news.rss", "<link>http://127.0.0.1:8765/news/council</link>", "<link>http://www.YouTube.com/watch?v=abc</link>");
		// With its description removed, the library item keeps only its geo point, so opening it
		// goes straight to the map.
		edit(data, "feeds/news.rss", "<description>The new library opens on Main Street.</description>", "");
		browserFor("http://www.YouTube.com/watch?v=abc");
		ListView list = homeList();
		Activity entry = AppTestSupport.launch(tap(list, "Town council meets"));
		org.robolectric.shadows.ShadowActivity.IntentForResult external = Shadows.shadowOf(entry).getNextStartedActivityForResult();
		assertEquals("http://www.YouTube.com/watch?v=abc", external.intent.getDataString());
		// The browser is started for a result with request code 9000, and the page stays open
		// until the result arrives.
		assertEquals(9000, external.requestCode);
		assertNull(page(entry).getLastLoadDataWithBaseURL());
		assertFalse(entry.isFinishing());
		// A cancelled result from the browser finishes the entry page.
		Shadows.shadowOf(entry).receiveResult(external.intent, Activity.RESULT_CANCELED, null);
		assertTrue(entry.isFinishing());

		entry = AppTestSupport.launch(tap(list, "New library opens"));
		external = Shadows.shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(MapViewActivity.class.getName(), external.intent.getComponent().getClassName());
		assertEquals("45.256", external.intent.getStringExtra("lat"));
		assertEquals("-71.92", external.intent.getStringExtra("long"));
		assertEquals("New library opens", external.intent.getStringExtra("caption"));
		assertNull(page(entry).getLastLoadDataWithBaseURL());

		// Three cases: the feed exists but not the entry, the feed URL is not served, and both
		// extras are null; each must send the user to MainActivity and finish.
		String[][] missing = {{NEWS, HOST + "/news/none"}, {HOST + "/feeds/none.rss", HOST + "/news/council"}, {null, null}};
		for (int i = 0; i < missing.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
			intent.putExtra("url", missing[i][0]);
			intent.putExtra("entry_url", missing[i][1]);
			entry = AppTestSupport.launch(intent);
			assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted(1000).getComponent().getClassName());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void inPageLinksOpenVideoMapOrBrowser() throws Exception {
		ListView list = homeList();
		Activity entry = AppTestSupport.launch(tap(list, "Video: parade highlights"));
		// A leading space and a mixed-case scheme must still be recognised as the video link.
		Intent video = link(entry, " PlayVideo://this-does-not-matter");
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		assertEquals(HOST + "/media/clip.mp4", video.getStringExtra("url"));
		browserFor(HOST + "/elsewhere");
		assertEquals(HOST + "/elsewhere", link(entry, HOST + "/elsewhere").getDataString());
		// No activity resolves this URI, so nothing starts and an error dialog appears instead.
		assertNull(link(entry, "http://nowhere.invalid/"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("The link could not be opened", Shadows.shadowOf(dialog).getMessage().toString());

		entry = AppTestSupport.launch(tap(list, "New library opens"));
		Intent map = link(entry, "showmap://this-does-not-matter");
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("45.256", map.getStringExtra("lat"));
		assertEquals("-71.92", map.getStringExtra("long"));
		assertEquals("New library opens", map.getStringExtra("caption"));
	}

	@Test
	public void menuSharesOrOpensTheLinkOnlyWhenThereIsOne() throws Exception {
		// Turning the photo item's <link> into a <guid> leaves it with no link, which must disable
		// both menu items below.
		edit(data, "feeds/news.rss", "<link>http://127.0.0.1:8765/news/photo</link>", "<guid>http://127.0.0.1:8765/news/photo</guid>");
		ListView list = homeList();
		Activity entry = AppTestSupport.launch(tap(list, "Town council meets"));
		RoboMenu menu = new RoboMenu(entry);
		entry.onCreateOptionsMenu(menu);
		assertTrue(menu.getItem(0).isEnabled() && menu.getItem(1).isEnabled());
		assertTrue(entry.onOptionsItemSelected(menu.findItem(R.id.mnu_share)));
		Intent chooser = AppTestSupport.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(entry.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Town council meets", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Share text is the title, the link, then the host in parentheses.
		assertEquals("Town council meets " + HOST + "/news/council (shared from " + HOST + ")", send.getStringExtra(Intent.EXTRA_TEXT));

		// With no browser able to resolve the link, the item returns false and the error names the
		// URL.
		assertFalse(entry.onOptionsItemSelected(menu.findItem(R.id.mnu_link)));
		assertEquals("The link could not be opened: " + HOST + "/news/council",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		browserFor(HOST + "/news/council");
		assertTrue(entry.onOptionsItemSelected(menu.findItem(R.id.mnu_link)));
		assertEquals(HOST + "/news/council", AppTestSupport.nextStarted(1000).getDataString());

		entry = AppTestSupport.launch(tap(list, "Photo of the day"));
		menu = new RoboMenu(entry);
		entry.onCreateOptionsMenu(menu);
		// Share and open link are the first two menu items, and both are disabled when the entry
		// has no link.
		assertFalse(menu.getItem(0).isEnabled() || menu.getItem(1).isEnabled());
	}
}
