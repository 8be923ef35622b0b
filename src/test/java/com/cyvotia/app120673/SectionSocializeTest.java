/*
 * Checks that the feed entry and album image screens appear inside the Socialize bar layout when
 * the live config turns Socialize on with a consumer secret, and in the plain layout otherwise.
 * Each test writes the three Socialize settings through social, starts the app, taps a list's
 * first row with openFirst and inspects the screen that opens. The static fields
 * SocializeUI.lastBar, lastEntity and lastLayoutId record what the last wrapped screen did. setUp
 * clears the first two so that a test sees only its own screens. The entity loader class named in
 * the Socialize config is also driven directly to check which entities it reopens.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvotia.app120673.activity.WebViewActivity;
import com.cyvotia.app120673.config.ModuleConfig;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.ui.SocializeUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The Socialize bar around the entry page and the album image screen. */
@RunWith(RobolectricTestRunner.class)
public class SectionSocializeTest {

	private File data;

	@Before
	public void setUp() throws Exception {
		// Keeps the server's data directory so that social can write live config values into it.
		data = AppTestSupport.startServer();
		// A zero minimum splash time lets startApp reach the main screen without waiting.
		AppTestSupport.setProperty("splash.min.ms", "0");
		// Cleared so that assertPlain's null check and lastEntity reflect only this test's
		// screens.
		SocializeUI.lastBar = null;
		SocializeUI.lastEntity = null;
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/**
	 * The values line up with the keys: enabled flag, consumer key, consumer secret. The key is
	 * always key-1; only the flag and the secret change between tests.
	 */
	private void social(boolean enabled, String secret) throws Exception {
		AppTestSupport.useLiveConfig(data, new String[] {"application.socialize_enabled",
				"application.socialize_consumer_key", "application.socialize_consumer_secret"},
				new Object[] {Boolean.valueOf(enabled), "key-1", secret});
	}

	@Test
	public void socializeBarWrapsEntryAndAlbumImageAndReopensSharedEntry() throws Exception {
		social(true, "secret-1");
		Activity main = AppTestSupport.startApp();
		Activity entry = openFirst(main, R.id.feedview);
		assertWrapped(entry, R.layout.feed_web_view);
		Entity shared = SocializeUI.lastEntity;
		// The shared entity is keyed by the entry's entry_url extra, and the bar shows the entry's
		// caption extra.
		assertEquals(entry.getIntent().getStringExtra("entry_url"), shared.getKey());
		assertEquals(entry.getIntent().getStringExtra("caption"), SocializeUI.lastBar.getText().toString());
		assertEquals("key-1", Socialize.getSocialize().getConfig().getConsumerKey());

		// Socialize creates the loader named in its config and has it reopen the shared entry.
		SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(
				Socialize.getSocialize().getConfig().getProperty("socialize.entity.loader")).newInstance();
		// canLoad must accept the entity that was just shared, and loadEntity must then start a
		// WebViewActivity for it.
		assertTrue(loader.canLoad(entry, shared));
		loader.loadEntity(entry, shared);
		// Waits up to 1000 ms for the intent the loader started.
		Intent again = AppTestSupport.nextStarted(1000);
		assertEquals(WebViewActivity.class.getName(), again.getComponent().getClassName());
		// The reopened intent carries the same page URL and entry key, so the relaunched screen
		// must be wrapped the same way.
		assertEquals(entry.getIntent().getStringExtra("url"), again.getStringExtra("url"));
		assertEquals(shared.getKey(), again.getStringExtra("entry_url"));
		assertWrapped(AppTestSupport.launch(again), R.layout.feed_web_view);

		// An entity from no stored feed, or of no stored entry, is not the app's to open.
		assertFalse(loader.canLoad(entry, Entity.newInstance(shared.getKey(), "x")));
		// This entity keeps the shared metadata but has a key that names no stored entry; the
		// entity checked above keeps the key but lacks the metadata.
		Entity stranger = Entity.newInstance("http://127.0.0.1:8765/none", "x");
		stranger.setMetaData(shared.getMetaData());
		assertFalse(loader.canLoad(entry, stranger));

		// Switches main to the Photos section so that openFirst finds the album grid under
		// R.id.albumview.
		tapSection(main, "Photos");
		assertWrapped(openFirst(main, R.id.albumview), R.layout.album_image_view);
	}

	@Test
	public void plainLayoutWithoutSocializeOrItsSecret() throws Exception {
		// An empty secret alone forces the plain layout, even with Socialize enabled.
		social(true, "");
		Activity main = AppTestSupport.startApp();
		assertPlain(openFirst(main, R.id.feedview));
		// Rewrites the live config while main keeps running; the next entry screen must be plain
		// with Socialize off, even with a secret present.
		social(false, "secret-1");
		assertPlain(openFirst(main, R.id.feedview));
	}

	/**
	 * The content root's first child must be the recorded bar and its second must hold the inner
	 * layout, found by a view that layout contains: the entry web view for feed entries, the
	 * content flipper for album images.
	 */
	private static void assertWrapped(Activity screen, int layout) {
		assertEquals(layout, SocializeUI.lastLayoutId);
		// The first child of android.R.id.content is the root view the screen set.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(SocializeUI.lastBar, root.getChildAt(0));
		assertNotNull(root.getChildAt(1).findViewById(layout == R.layout.feed_web_view
				? R.id.feed_entry_webview : R.id.album_content_flipper));
	}

	private static void assertPlain(Activity screen) {
		// Relies on setUp having cleared lastBar; any wrapped screen opened in this test would
		// make it non-null.
		assertNull(SocializeUI.lastBar);
		assertNotNull(screen.findViewById(R.id.feed_entry_webview));
	}

	/** Waits for the list or grid to fill, taps its first row and starts the screen it asks for. */
	private static Activity openFirst(Activity main, int id) throws Exception {
		final AdapterView list = (AdapterView) main.findViewById(id);
		// Polls for up to 15 s because the feed fills in the background; the list must also be
		// shown, not only filled.
		AppTestSupport.waitFor("list " + id, 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown();
			}
		});
		// Clicks position 0 with a null view. Robolectric only records the started intent, so the
		// test launches it itself.
		list.performItemClick(null, 0, 0);
		return AppTestSupport.launch(AppTestSupport.nextStarted(5000));
	}

	private static void tapSection(Activity main, String name) {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// Scans the section adapter's ModuleConfig items for a matching name; a missing section
		// fails the test with AssertionError.
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			if (name.equals(((ModuleConfig) sections.getAdapter().getItem(i)).getName())) {
				sections.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no section " + name);
	}
}
