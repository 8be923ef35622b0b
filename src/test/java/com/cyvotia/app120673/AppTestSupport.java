/*
 * Static helpers that tests call in a fixed order: startServer before the app runs, startApp or
 * launch to bring up screens, waitFor to advance the main looper, and resetApp afterwards.
 * resetApp stops the server and clears the singletons that the next test's Application would
 * otherwise reuse. The config helpers reach private fields of AppProperties and ModuleRegistry by
 * reflection, so renaming those fields breaks tests at run time rather than at compile time.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.app120673.config.AppProperties;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.server.StandInServer;

/**
 * Test glue: the stand-in server, the main looper, and the host's part of starting activities.
 */
public final class AppTestSupport {

	public interface Condition {
		boolean holds() throws Exception;
	}

	private AppTestSupport() {
	}

	/** Starts the stand-in server on a fresh copy of stubs/server-data, which a test may edit. */
	public static File startServer() throws Exception {
		// Each call copies into its own nanoTime-named directory, so runs never share or overwrite
		// each other's data.
		File base = new File(System.getProperty("java.io.tmpdir"), "standin-" + System.nanoTime());
		File data = new File(base, "data");
		copy(new File("stubs/server-data"), data);
		// Stops any server an earlier test left running, then starts one on port 8765 with the
		// fresh data and a new output directory.
		StandInServer.stop();
		StandInServer.start(8765, data, new File(base, "out"));
		StandInServer.clearRecords();
		return data;
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++) {
				copy(new File(from, names[i]), new File(to, names[i]));
			}
		} else {
			// Files.copy throws if the target already exists, which the new base directory avoids.
			java.nio.file.Files.copy(from.toPath(), to.toPath());
		}
	}

	/** Sets an app.conf property as if the bundled file held it. */
	public static void setProperty(String key, String value) throws Exception {
		// Loads the bundled properties first, so the override is applied on top of them.
		AppProperties.getInstance().load(RuntimeEnvironment.getApplication());
		Properties properties = (Properties) field(AppProperties.class, "properties").get(AppProperties.getInstance());
		properties.setProperty(key, value);
	}

	/**
	 * Serves a live config changed at the dotted path (e.g. "configuration.login") from the stand-in
	 * server, turns the live config on, and restarts ConfigModule so that the app loads it.
	 */
	public static void useLiveConfig(File serverData, String[] paths, Object[] values) throws Exception {
		File file = new File(serverData, "config/1.json");
		JSONObject root = new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
		for (int i = 0; i < paths.length; i++) {
			// Example: "configuration.login" splits into configuration and login. The loop walks
			// to the configuration object, and put sets its login key. Every part but the last
			// must already be an object, or getJSONObject throws.
			String[] parts = paths[i].split("\\.");
			JSONObject node = root;
			for (int j = 0; j < parts.length - 1; j++) {
				node = node.getJSONObject(parts[j]);
			}
			node.put(parts[parts.length - 1], values[i]);
		}
		java.nio.file.Files.write(file.toPath(), root.toString().getBytes("UTF-8"));
		setProperty("config.live.enabled", "true");
		// Set before the stop and start pair below, so ConfigModule restarts with the live config
		// turned on.
		setProperty("config.max.life", "0");
		ModuleRegistry.getInstance().getConfigManager().stop(RuntimeEnvironment.getApplication());
		ModuleRegistry.getInstance().getConfigManager().start(RuntimeEnvironment.getApplication());
	}

	private static Field field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Drops the app's module registry so that the next test's Application starts a new one. */
	public static void resetApp() throws Exception {
		StandInServer.stop();
		// Closing the database helper and emptying ORMLite's DAO cache makes the next test open
		// its database afresh.
		com.cyvotia.app120673.datastore.DatabaseManager.getInstance().closeHelper();
		com.j256.ormlite.dao.DaoManager.clearCache();
		((Properties) field(AppProperties.class, "properties").get(AppProperties.getInstance())).clear();
		field(AppProperties.class, "loaded").set(AppProperties.getInstance(), Boolean.FALSE);
		Field field = field(ModuleRegistry.class, "instance");
		java.lang.reflect.Constructor constructor = ModuleRegistry.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		// The private constructor is called reflectively, and its result replaces the static
		// instance, so the next Application gets a registry with no started modules.
		field.set(null, constructor.newInstance());
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling before the check runs posted work, so a condition that already holds returns
			// without sleeping.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			// The deadline is checked only after a failed check, so even a zero timeout gets one
			// attempt.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Sleeps 20 ms of real time for background threads, then moves the looper's clock 20
			// ms so delayed messages fall due.
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** The next activity intent that the app started, waiting for it. */
	public static Intent nextStarted(long timeoutMs) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("a started activity", timeoutMs, new Condition() {
			public boolean holds() {
				// getNextStartedActivity removes the intent it returns, so each call yields a
				// different started activity or null.
				found[0] = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Starts the activity that the intent names, as the host would. */
	public static Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's explicit component, so an intent without one fails
		// here.
		Class type = Class.forName(intent.getComponent().getClassName());
		ActivityController controller = Robolectric.buildActivity(type, intent);
		controller.setup();
		return (Activity) controller.get();
	}

	/** Starts the app as the launcher does and returns the screen that the splash moves on to. */
	public static Activity startApp() throws Exception {
		Robolectric.buildActivity(com.cyvotia.app120673.activity.SplashActivity.class).setup();
		return launch(nextStarted(15000));
	}

	/** Every shown text under the view, in layout order. */
	public static List texts(View view) {
		List result = new ArrayList();
		collect(view, result);
		return result;
	}

	private static void collect(View view, List result) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			result.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), result);
			}
		}
	}
}
