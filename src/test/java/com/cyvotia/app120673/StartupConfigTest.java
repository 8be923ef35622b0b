/*
 * Tests how the app chooses its configuration at startup and applies it: a live config fetched
 * from StandInServer, a cached copy in config.json, and the bundled config as the last resort.
 * Tests write live values with useLiveConfig into the server's data directory. They then either
 * start the app or restart the config manager through reloadConfig, and read the result from
 * ModuleRegistry. The header tests check the title text, colour and image in portrait and
 * landscape. The push test runs the Application's onCreate several times, counting UAirship
 * take-offs and reading log lines under the Launcher tag.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.config.AppConfig;
import com.urbanairship.UAirship;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Config (bundled and live), header style, push registration. */
@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

	private File data;

	@Before
	public void setUp() throws Exception {
		// The server's data directory, where useLiveConfig writes the live values.
		data = AppTestSupport.startServer();
		AppTestSupport.setProperty("splash.min.ms", "0");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/**
	 * Reads the config the manager holds now; reloadConfig replaces it.
	 */
	private static AppConfig config() {
		return ModuleRegistry.getInstance().getConfigManager().getConfig();
	}

	/** Restarts ConfigModule as the app's next start would. */
	private static void reloadConfig() throws Exception {
		// Stops and then starts the manager as a fresh app start would, so the current server and
		// cache state decide which source start picks.
		ModuleRegistry.getInstance().getConfigManager().stop(RuntimeEnvironment.getApplication());
		ModuleRegistry.getInstance().getConfigManager().start(RuntimeEnvironment.getApplication());
	}

	/**
	 * Joins every message under the tag, one per line, so that tests can search it with contains.
	 */
	private static String logText(String tag) {
		StringBuilder b = new StringBuilder();
		List logs = ShadowLog.getLogsForTag(tag);
		for (int i = 0; i < logs.size(); i++) {
			b.append(((ShadowLog.LogItem) logs.get(i)).msg).append('\n');
		}
		return b.toString();
	}

	@Test
	public void liveDisplayNameShowsInTheApp() throws Exception {
		AppTestSupport.useLiveConfig(data, new String[] { "application.display_name" }, new Object[] { "Live Name" });
		Activity main = AppTestSupport.startApp();
		assertTrue(main instanceof MainActivity);
		assertEquals("Live Name", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		// The server saw exactly one config request, for build 1.
		assertEquals("[1]", StandInServer.getConfigRequests().toString());
	}

	@Test
	public void liveConfigIsCachedAndFallsBackToTheBundledOne() throws Exception {
		// bundled config while live config is off
		assertEquals("CyvoTia", config().getDisplayName());
		// No config request is made until useLiveConfig turns the live config on.
		assertTrue(StandInServer.getConfigRequests().isEmpty());

		AppTestSupport.useLiveConfig(data, new String[] { "application.display_name" }, new Object[] { "Cached Name" });
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
		// The fetched live config is left cached in the files directory as config.json.
		assertTrue(cache.isFile());

		// a young cached copy is read back while the server is down; max life 0 never reads it
		StandInServer.stop();
		// The cache is fresh against a max life of 60; backdating it by 61 minutes below puts it
		// past that limit.
		AppTestSupport.setProperty("config.max.life", "60");
		reloadConfig();
		assertEquals("Cached Name", config().getDisplayName());
		// Still only the request made by useLiveConfig; the reload with the server stopped adds
		// none.
		assertEquals(1, StandInServer.getConfigRequests().size());

		// an old cached copy is not read; with the server down the bundled config is used
		cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L);
		reloadConfig();
		assertEquals("CyvoTia", config().getDisplayName());

		// server up without a config for the build: bundled config
		new File(AppTestSupport.startServer(), "config/1.json").delete();
		// Max life 0 rules out the cached copy, so only the server or the bundle remain.
		AppTestSupport.setProperty("config.max.life", "0");
		reloadConfig();
		assertEquals("CyvoTia", config().getDisplayName());
		// Build 1's config was requested, so the bundled config follows a failed fetch, not a
		// skipped one.
		assertTrue(StandInServer.getConfigRequests().contains("1"));
	}

	@Test
	public void headerShowsNameOnConfigColours() throws Exception {
		// The colour comes from three channel strings; 200, 10 and 20 must equal Color.rgb(200,
		// 10, 20) on the title background.
		AppTestSupport.useLiveConfig(data, new String[] { "configuration.header_bg_red", "configuration.header_bg_green",
				"configuration.header_bg_blue" }, new Object[] { "200", "10", "20" });
		Activity main = AppTestSupport.startApp();
		TextView title = (TextView) main.findViewById(R.id.titletext);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("CyvoTia Live", title.getText().toString());
		assertEquals(Color.rgb(200, 10, 20), ((ColorDrawable) title.getBackground()).getColor());
		// With no header image, the image view is gone and the title text shows.
		assertEquals(View.GONE, main.findViewById(R.id.titleimage).getVisibility());
	}

	@Test
	public void headerImageAndLandscape() throws Exception {
		AppTestSupport.useLiveConfig(data, new String[] { "configuration.header_image" }, new Object[] { "img/header.png" });
		Activity main = AppTestSupport.startApp();
		// A header image hides the title text and shows the image.
		assertEquals(View.GONE, main.findViewById(R.id.titletext).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleimage).getVisibility());

		// Adds the landscape qualifier for activities launched after this call.
		RuntimeEnvironment.setQualifiers("+land");
		MainActivity land = (MainActivity) AppTestSupport.launch(new android.content.Intent(main, MainActivity.class));
		assertEquals(View.GONE, land.findViewById(R.id.titletext).getVisibility());
		assertEquals(View.GONE, land.findViewById(R.id.titleimage).getVisibility());
		// In landscape both header views are gone and the window is fullscreen.
		assertTrue((land.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void pushTakesOffOnlyWithKeyAndSecret() throws Exception {
		// bundled config has no keys: warning only
		int before = UAirship.takeOffCount;
		// The bundled config has no keys, so startup only logs this warning under the Launcher
		// tag.
		assertTrue(logText("Launcher").contains("No key or secret found to Urban Airship config"));

		AppTestSupport.useLiveConfig(data, new String[] { "application.urbanairship_app_key", "application.urbanairship_app_secret" },
				new Object[] { "uaKey", "" });
		// Running onCreate again restarts the application with the new config; a key with an empty
		// secret must not take off.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(before, UAirship.takeOffCount);
		// a null secret counts as none, not as the text "null"
		AppTestSupport.useLiveConfig(data, new String[] { "application.urbanairship_app_secret" }, new Object[] { JSONObject.NULL });
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(before, UAirship.takeOffCount);

		// Only now are both key and secret non-empty, so takeOffCount rises by exactly one.
		AppTestSupport.useLiveConfig(data, new String[] { "application.urbanairship_app_secret" }, new Object[] { "uaSecret" });
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(before + 1, UAirship.takeOffCount);
		// The options carry the live key and secret, run in production and leave in-app purchase
		// off.
		assertEquals("uaKey", UAirship.options.productionAppKey);
		assertEquals("uaSecret", UAirship.options.productionAppSecret);
		assertTrue(UAirship.options.inProduction);
		assertFalse(UAirship.options.iapEnabled);
		// The logged push id must match the one PushManager holds after take-off.
		String pushId = com.urbanairship.push.PushManager.shared().getPreferences().getPushId();
		assertTrue(logText("Launcher").contains("UA App ID: " + pushId));
	}
}
