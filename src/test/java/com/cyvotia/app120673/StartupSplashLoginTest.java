/*
 * Tests the splash screen's timing and preload, and the login gate that the splash can open
 * instead of the main screen. splashTime builds SplashActivity, waits for the intent it starts and
 * measures the delay. The tests bound that delay with the splash.min.ms and splash.max.ms
 * properties and compare it with the feed requests StandInServer recorded. The login tests turn on
 * configuration.login with a blank splash_url through live config and take the LoginActivity
 * intent from the splash. They type credentials and submit, then read either the next MainActivity
 * intent or the alert dialog's message. Stopping and restarting the server between steps produces
 * the network and server error cases.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.activity.MainActivity;
import com.cyvotia.app120673.activity.SplashActivity;
import com.cyvotia.app120673.login.LoginActivity;
import com.cyvotia.app120673.text.NetworkUtil;
import com.cyvotia.app120673.text.PlatformTrustSocketFactory;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash and login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartupSplashLoginTest {

	/**
	 * The intent extra under which the splash passes the login URL; one test overrides it to send
	 * the login to another path.
	 */
	private static final String URL_EXTRA = "com.cyvotia.app120673.UiExtra.URL";

	private File data;

	@Before
	public void setUp() throws Exception {
		// The server's data directory, where loginIntent writes live config.
		data = AppTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/** Starts the splash as the launcher does; returns ms until it opened the next screen, whose intent goes to out[0]. */
	private static long splashTime(Intent[] out) throws Exception {
		// Timing starts before the build, so the returned delay covers the whole splash lifecycle.
		long start = System.currentTimeMillis();
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash layout is in place, unlike the blank splash_url case.
		assertNotNull(splash.findViewById(R.id.splash_image));
		out[0] = AppTestSupport.nextStarted(15000);
		long waited = System.currentTimeMillis() - start;
		// After handing over, the splash must finish within 2 s; this wait is not part of the
		// returned delay.
		AppTestSupport.waitFor("the splash to finish", 2000, new AppTestSupport.Condition() {
			public boolean holds() {
				return splash.isFinishing();
			}
		});
		return waited;
	}

	private static boolean requested(String path) {
		// Matches a successful GET in the server's request log string, such as "GET
		// /feeds/news.rss -> 200".
		return StandInServer.getRequests().toString().contains("GET " + path + " -> 200");
	}

	@Test
	public void splashPreloadsTheHomeFeedThenOpensMain() throws Exception {
		// The 800 ms minimum and 9000 ms maximum bound the wait; the feed loads quickly, so the
		// delay must fall between them.
		AppTestSupport.setProperty("splash.min.ms", "800");
		AppTestSupport.setProperty("splash.max.ms", "9000");
		Intent[] next = new Intent[1];
		long first = splashTime(next);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(requested("/feeds/news.rss"));
		assertTrue("waited " + first, first >= 800 && first < 9000);

		// second start: the feed is stored, so "loaded" arrives without the server
		StandInServer.stop();
		// With the server stopped, the stored feed still counts as loaded, so the wait stays under
		// the maximum.
		long second = splashTime(next);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue("waited " + second, second >= 800 && second < 9000);

		// the last history entry's feed is preloaded instead of the home feed
		BaseActivity main = (BaseActivity) AppTestSupport.launch(next[0]);
		// Opening the album adds it to history; the server is down, so its load fails and the
		// error view appears.
		ModuleRegistry.getInstance().getActions().openAction(main, "http://127.0.0.1:8765/feeds/album.rss", "Photos", R.id.albumview);
		final android.widget.ViewFlipper flipper = (android.widget.ViewFlipper) main.findViewById(R.id.main_content_flipper);
		AppTestSupport.waitFor("the album load to fail", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return flipper.getCurrentView().getId() == R.id.errorview;
			}
		});
		AppTestSupport.startServer();
		// Third start: only the album feed is requested, not the home feed.
		splashTime(next);
		assertTrue(requested("/feeds/album.rss"));
		assertFalse(requested("/feeds/news.rss"));
	}

	@Test
	public void splashWaitsAtMostMaxAndIsSkippedWithoutUrl() throws Exception {
		// nothing can be loaded: the next screen opens at the maximum
		StandInServer.stop();
		// With a 100 ms minimum and nothing loadable, the splash must hold until the 1500 ms
		// maximum.
		AppTestSupport.setProperty("splash.min.ms", "100");
		AppTestSupport.setProperty("splash.max.ms", "1500");
		Intent[] next = new Intent[1];
		long waited = splashTime(next);
		assertTrue("waited " + waited, waited >= 1500 && waited < 9000);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		// blank splash_url: no splash layout, the next screen opens at once
		AppTestSupport.startServer();
		// With an empty splash_url, create alone makes the splash start MainActivity and finish.
		AppTestSupport.useLiveConfig(StandInServer.getDataDir(), new String[] { "application.splash_url" }, new Object[] { "" });
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertNull(splash.findViewById(R.id.splash_image));
		// Read from the splash's own shadow, because the intent was started during create.
		Intent intent = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Turns the login on (splash skipped) and returns the intent the splash makes. */
	private Intent loginIntent(String[] paths, Object[] values) throws Exception {
		// Writes the live config before the splash is built, so the splash reads it and opens
		// LoginActivity.
		AppTestSupport.useLiveConfig(data, paths, values);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = AppTestSupport.nextStarted(5000);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_activity_username_field)).setText(user);
		((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
	}

	private static String submitForError(Activity login) throws Exception {
		// Remembers the previous dialog so that only a newly shown alert ends the wait; a
		// ProgressDialog does not count.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.login_activity_submission_button).performClick();
		AppTestSupport.waitFor("the error dialog", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing() && !(d instanceof android.app.ProgressDialog);
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = Shadows.shadowOf(dialog).getMessage().toString();
		// Dismisses the alert with its neutral button so that the screen can be submitted again.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return message;
	}

	@Test
	public void loginGateOpensMainAfterGoodCredentials() throws Exception {
		Intent intent = loginIntent(new String[] { "configuration.login", "application.splash_url" }, new Object[] { Boolean.TRUE, "" });
		// The splash passes the server's /login URL in URL_EXTRA.
		assertEquals("http://127.0.0.1:8765/login", intent.getStringExtra(URL_EXTRA));
		Activity login = AppTestSupport.launch(intent);
		Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);
		// Submit stays disabled while the password is empty or only whitespace.
		assertFalse(submit.isEnabled());
		type(login, "demo", " ");
		assertFalse(submit.isEnabled());
		type(login, "demo", "secret");
		assertTrue(submit.isEnabled());
		submit.performClick();
		Intent main = AppTestSupport.nextStarted(15000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The server recorded exactly one accepted login, for demo.
		assertEquals("[demo ok]", StandInServer.getLogins().toString());
		assertTrue(AppTestSupport.launch(main) instanceof MainActivity);
	}

	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		Intent intent = loginIntent(new String[] { "configuration.login", "application.splash_url" }, new Object[] { Boolean.TRUE, "" });
		Activity login = AppTestSupport.launch(intent);
		EditText password = (EditText) login.findViewById(R.id.login_activity_password_field);

		type(login, "demo", "wrong");
		assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification), submitForError(login));
		// A refused login clears the password field.
		assertEquals("", password.getText().toString());
		assertEquals("[demo refused]", StandInServer.getLogins().toString());

		// a non-2xx reply is a server error
		Activity other = AppTestSupport.launch(new Intent(intent).putExtra(URL_EXTRA, "http://127.0.0.1:8765/nologin"));
		type(other, "demo", "secret");
		assertEquals(login.getString(R.string.login_activity_server_error_notification), submitForError(other));

		// With the server stopped, the first login screen must report a network error and stay
		// open, with no next screen started.
		StandInServer.stop();
		type(login, "demo", "secret");
		assertEquals(login.getString(R.string.login_activity_network_error_notification), submitForError(login));
		assertFalse(login.isFinishing());
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void untrustedSslLoginUsesThePlatformTrustClient() throws Exception {
		Intent intent = loginIntent(new String[] { "configuration.login", "application.splash_url",
				"application.allow_untrusted_ssl_certificates" }, new Object[] { Boolean.TRUE, "", Boolean.TRUE });
		Activity login = AppTestSupport.launch(intent);
		// allowUntrustedSsl is private, so it is read by reflection to confirm that the config
		// flag reached the screen.
		java.lang.reflect.Field secure = LoginActivity.class.getDeclaredField("allowUntrustedSsl");
		secure.setAccessible(true);
		assertTrue(secure.getBoolean(login));
		// NetworkUtil's client must then use PlatformTrustSocketFactory for https.
		DefaultHttpClient client = (DefaultHttpClient) NetworkUtil.createHttpClient();
		assertTrue(client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory() instanceof PlatformTrustSocketFactory);
		type(login, "demo", "secret");
		login.findViewById(R.id.login_activity_submission_button).performClick();
		assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted(15000).getComponent().getClassName());
	}
}
