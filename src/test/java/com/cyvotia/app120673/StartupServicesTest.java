/*
 * Runs a full launcher start, SplashActivity then MainActivity, and checks what the app's modules
 * do over the activity lifecycle: start and destroy order logged under the Corvane tag,
 * FlurryAgent session counts, image cache pausing, location listener removal, usage pings to
 * StandInServer, error reports and connectivity-gated image loads. startMain returns an
 * ActivityController so that each test can step pause, stop, start, resume and destroy by hand.
 * FlurryAgent, Crittercism and StandInServer keep static state across tests. Counters are
 * therefore read before each step and compared after it. Helpers poll with AppTestSupport.waitFor
 * because pings, image loads and network state arrive from background work.
 */
package com.cyvotia.app120673;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.crittercism.app.Crittercism;
import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.activity.SplashActivity;
import com.cyvotia.app120673.cache.CacheBase;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.event.FeedEventListener;
import com.cyvotia.app120673.logging.NetworkState;
import com.cyvotia.app120673.session.NewDownload;
import com.cyvotia.app120673.text.DensityUtil;
import com.flurry.android.FlurryAgent;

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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Module lifecycle, usage pings, crash and analytics reports, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

	@Before
	public void setUp() throws Exception {
		// No data directory is kept: no test here writes live config.
		AppTestSupport.startServer();
		AppTestSupport.setProperty("splash.min.ms", "0");
		// FlurryAgent's static lists outlive a test, so they are emptied; its counters are
		// compared against values read within each test.
		FlurryAgent.errors.clear();
		FlurryAgent.events.clear();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/** Launcher start up to the main screen; returns its controller so that the test can drive its lifecycle. */
	private static ActivityController startMain() throws Exception {
		// setup runs the splash through create, start and resume; the intent it starts is taken
		// with nextStarted and launched with its extras.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = AppTestSupport.nextStarted(15000);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Waits until at least count pings have arrived, then sleeps 300 ms so that any extra ping is
	 * also counted; callers assert the exact size.
	 */
	private static List pings(final int count) throws Exception {
		AppTestSupport.waitFor(count + " pings", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return StandInServer.getPings().size() >= count;
			}
		});
		Thread.sleep(300);
		return StandInServer.getPings();
	}

	/**
	 * Lists the files-directory names that start with session_open; a null result from File.list
	 * gives an empty list.
	 */
	private static List sessionFiles() {
		List names = new ArrayList();
		String[] all = RuntimeEnvironment.getApplication().getFilesDir().list();
		for (int i = 0; all != null && i < all.length; i++) {
			if (all[i].startsWith("session_open")) {
				names.add(all[i]);
			}
		}
		return names;
	}

	/**
	 * Collects Corvane messages that start with the prefix, with the prefix cut off, in log order;
	 * for example, "Creating LoggerModule" gives "LoggerModule".
	 */
	private static List logged(String prefix) {
		List result = new ArrayList();
		List logs = ShadowLog.getLogsForTag("Corvane");
		for (int i = 0; i < logs.size(); i++) {
			String msg = ((ShadowLog.LogItem) logs.get(i)).msg;
			if (msg != null && msg.startsWith(prefix)) {
				result.add(msg.substring(prefix.length()));
			}
		}
		return result;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void activityCallbacksReachTheModules() throws Exception {
		// Flurry counters are static and cumulative, so they are compared against their values
		// before the start.
		int started = FlurryAgent.sessionsStarted;
		int ended = FlurryAgent.sessionsEnded;
		// Clearing the log keeps earlier tests' Creating lines out of the order check.
		ShadowLog.clear();
		// The hdpi qualifier gives a density of 1.5, so dpToPx(10) below must return 15.
		ActivityController controller = startMain();
		ModuleRegistry registry = ModuleRegistry.getInstance();
		// onCreate started every enabled module; DatabaseModule was started by the activity
		List created = logged("Creating ");
		// LoggerModule is created before every other module.
		assertEquals("LoggerModule", created.get(0));
		assertTrue(created.contains("SessionModule"));
		assertFalse(created.contains("DatabaseModule"));
		assertNotNull(registry.getDatabase().getHelper());
		// Tracker hands out the display metrics
		assertEquals(15, DensityUtil.dpToPx(10));
		// onStart reached onSessionStart
		assertEquals(started + 1, FlurryAgent.sessionsStarted);

		// paused is private in CacheBase, so it is read from the image cache by reflection.
		java.lang.reflect.Field paused = CacheBase.class.getDeclaredField("paused");
		paused.setAccessible(true);
		// Pause pauses the image cache but keeps the config and database loaded; stop then ends
		// the Flurry session.
		controller.pause();
		assertTrue(paused.getBoolean(registry.getImages().getImageCache()));
		assertNotNull(registry.getConfigManager().getConfig());
		assertNotNull(registry.getDatabase().getHelper());
		controller.stop();
		assertEquals(ended + 1, FlurryAgent.sessionsEnded);
		// Start and resume undo this: a second session begins and the cache unpauses.
		controller.start();
		assertEquals(started + 2, FlurryAgent.sessionsStarted);
		controller.resume();
		assertFalse(paused.getBoolean(registry.getImages().getImageCache()));

		controller.pause().stop().destroy();
		// the location module stopped listening
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// No NETWORK_PROVIDER location requests remain after destroy.
		assertTrue(Shadows.shadowOf(location).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		List destroyed = logged("Destroying ");
		// Modules must be destroyed in exactly the reverse of their creation order.
		List reversed = new ArrayList(created);
		Collections.reverse(reversed);
		assertEquals(reversed, destroyed);
		// After destroy, the config manager no longer holds a config.
		assertNull(ModuleRegistry.getInstance().getConfigManager().getConfig());
	}

	@Test
	public void startSendsNewInstallAndOpenPings() throws Exception {
		// A first start sends a new_user ping and a session ping, each tagged with app 120673 and
		// build 1.
		startMain();
		List pings = pings(2);
		assertEquals(2, pings.size());
		List types = new ArrayList();
		for (int i = 0; i < pings.size(); i++) {
			StandInServer.Ping ping = (StandInServer.Ping) pings.get(i);
			types.add(ping.type);
			assertEquals("120673", ping.app);
			assertEquals("1", ping.build);
		}
		assertTrue(types.contains("new_user"));
		assertTrue(types.contains("session"));
		// Sent open records leave no session_open file behind.
		assertTrue(sessionFiles().isEmpty());
		// the new-install record read back from its file is not sent again
		NewDownload download = new NewDownload();
		download.read(RuntimeEnvironment.getApplication());
		assertFalse(download.isSendable());
	}

	@Test
	public void unsentPingsStayOnFileUntilALaterStart() throws Exception {
		// server down: the open record stays on file
		StandInServer.stop();
		// A short maximum splash time lets the splash stop waiting on the unreachable server
		// quickly.
		AppTestSupport.setProperty("splash.max.ms", "500");
		ActivityController controller = startMain();
		AppTestSupport.waitFor("a failed send", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				// Waits until two "Session api call failed" entries are logged before counting
				// files.
				return logged("Session api call failed").size() >= 2;
			}
		});
		// Exactly one open record remains on file.
		assertEquals(1, sessionFiles().size());

		// a later start (within 10 s: no new open record) sends the one on file
		AppTestSupport.startServer();
		// The restart sends the filed record as its only ping, of type session, and the file is
		// then deleted.
		controller.pause().stop().start().resume();
		List pings = pings(1);
		assertEquals("[session]", types(pings));
		AppTestSupport.waitFor("the record deleted", 5000, new AppTestSupport.Condition() {
			public boolean holds() {
				return sessionFiles().isEmpty();
			}
		});
		// the new-install record was written once and is not sent again
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "session_download").isFile());

		// session.enabled=false: nothing is sent
		controller.pause().stop().destroy();
		// Clears the server's records so that the final check sees only the third start's pings.
		StandInServer.clearRecords();
		AppTestSupport.setProperty("session.enabled", "false");
		startMain();
		// No ping is expected, so there is nothing to wait for; a fixed 1 s sleep gives any stray
		// send time to arrive.
		Thread.sleep(1000);
		assertEquals("[]", StandInServer.getPings().toString());
	}

	/**
	 * Renders the ping types as a list string, such as [session].
	 */
	private static String types(List pings) {
		List types = new ArrayList();
		for (int i = 0; i < pings.size(); i++) {
			types.add(((StandInServer.Ping) pings.get(i)).type);
		}
		return types.toString();
	}

	@Test
	public void errorsAndSessionsReachTheReporters() throws Exception {
		// Read before the start so that the stop below counts as exactly one more ended session.
		int ended = FlurryAgent.sessionsEnded;
		ActivityController controller = startMain();
		// Crittercism gets the bundled id, key and secret, plus metadata with the app id, build id
		// and display name.
		assertEquals("cyvotia-crittercism-id", Crittercism.appId);
		assertEquals("cyvotia-crittercism-key", Crittercism.key);
		assertEquals("cyvotia-crittercism-secret", Crittercism.secret);
		assertEquals("120673", Crittercism.metadata.getString("APP_ID"));
		assertEquals("1", Crittercism.metadata.getString("BUILD_ID"));
		assertEquals("CyvoTia", Crittercism.metadata.getString("Display name"));
		assertEquals("CYVOTIAFLURRYKEY", FlurryAgent.apiKey);
		assertTrue(FlurryAgent.sessionActive);
		// The last recorded Flurry event is SESSION, with APP_ID among its parameters.
		Object[] event = (Object[]) FlurryAgent.events.get(FlurryAgent.events.size() - 1);
		assertEquals("SESSION", event[0]);
		assertEquals("120673", ((Map) event[1]).get("APP_ID"));

		IllegalStateException boom = new IllegalStateException("boom");
		// The Flurry error is a String[] of message, stack text and simple class name; the stack
		// text starts with the exception's toString and is at most 255 characters.
		ErrorReporter.reportError(boom);
		String[] error = error("boom");
		assertEquals("IllegalStateException", error[2]);
		assertTrue(error[1].startsWith("java.lang.IllegalStateException: boom"));
		assertTrue(error[1].length() <= 255);
		boolean logged = false;
		List logs = ShadowLog.getLogsForTag("Corvane");
		for (int i = 0; i < logs.size(); i++) {
			// Compares identity: the same exception object must reach the Corvane log.
			logged |= ((ShadowLog.LogItem) logs.get(i)).throwable == boom;
		}
		assertTrue(logged);
		// no message: the class name stands in
		ErrorReporter.reportError(new UnsupportedOperationException());
		assertEquals("UnsupportedOperationException", error("UnsupportedOperationException")[2]);

		// after the session ends errors are only logged
		controller.pause().stop();
		assertEquals(ended + 1, FlurryAgent.sessionsEnded);
		ErrorReporter.reportError(new IllegalStateException("late"));
		assertNull(error("late"));
		controller.destroy();

		// flurry.enabled=false: no sessions
		int started = FlurryAgent.sessionsStarted;
		// With flurry.enabled false, a new start adds no session.
		AppTestSupport.setProperty("flurry.enabled", "false");
		startMain();
		assertEquals(started, FlurryAgent.sessionsStarted);
	}

	/**
	 * Returns the first Flurry error whose slot 0 equals message, or null, scanning while holding
	 * the list's own monitor.
	 */
	private static String[] error(String message) {
		synchronized (FlurryAgent.errors) {
			for (int i = 0; i < FlurryAgent.errors.size(); i++) {
				if (message.equals(((String[]) FlurryAgent.errors.get(i))[0])) {
					return (String[]) FlurryAgent.errors.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Requests the URL through the image cache and returns the code passed to onItemAdded; only
	 * that callback ends the 15 s wait.
	 */
	private static int request(String url) throws Exception {
		// A one-slot array lets the anonymous listener hand back the code.
		final Integer[] status = new Integer[1];
		ModuleRegistry.getInstance().getImages().getImageCache().request(url, new FeedEventListener() {
			public void onItemAdded(Object item, Integer code) {
				status[0] = code;
			}

			public void onItemRemoved(Object item, Integer code) {
			}

			public void onMessage(String message) {
			}

			public void onError(Exception ex, Integer code) {
			}
		});
		AppTestSupport.waitFor("the image load", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return status[0] != null;
			}
		});
		return status[0].intValue();
	}

	private static void broadcast(String action, int airplane) {
		// The airplane setting is written before the broadcast so that receivers read the new
		// value.
		Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, airplane);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
	}

	@Test
	public void connectivityBroadcastsGateImageDownloads() throws Exception {
		startMain();
		String url = "http://127.0.0.1:8765/media/photo.png?connectivity";
		// Airplane mode on: the network module must switch to AIRPLANE_MODE.
		broadcast(Intent.ACTION_AIRPLANE_MODE_CHANGED, 1);
		AppTestSupport.waitFor("airplane mode", 2000, new AppTestSupport.Condition() {
			public boolean holds() {
				return ModuleRegistry.getInstance().getNetwork().getNetworkState() == NetworkState.AIRPLANE_MODE;
			}
		});
		// In airplane mode the cache answers with this code and never contacts the server; the
		// query string marks this URL in the request log.
		assertEquals(268439824, request(url));
		assertFalse(StandInServer.getRequests().toString().contains("?connectivity"));

		// A connectivity broadcast with airplane mode off brings the state back to CONNECTED.
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, 0);
		AppTestSupport.waitFor("connected", 2000, new AppTestSupport.Condition() {
			public boolean holds() {
				return ModuleRegistry.getInstance().getNetwork().getNetworkState() == NetworkState.CONNECTED;
			}
		});
		// Only the bits under mask 0x11000000 are compared, and the server must now log a 200 GET
		// for the URL.
		assertEquals(16777216, request(url) & 0x11000000);
		assertTrue(StandInServer.getRequests().toString().contains("GET /media/photo.png?connectivity -> 200"));
	}
}
