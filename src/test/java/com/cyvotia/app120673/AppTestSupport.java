package com.cyvotia.app120673;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

	public static File startServer() throws Exception {
		File out = new File(System.getProperty("java.io.tmpdir"), "standin-out-" + System.nanoTime());
		StandInServer.stop();
		StandInServer.start(8765, new File("stubs/server-data"), out);
		StandInServer.clearRecords();
		return out;
	}

	/** Drops the app's module registry so that the next test's Application starts a new one. */
	public static void resetApp() throws Exception {
		StandInServer.stop();
		Field field = ModuleRegistry.class.getDeclaredField("instance");
		field.setAccessible(true);
		java.lang.reflect.Constructor constructor = ModuleRegistry.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		field.set(null, constructor.newInstance());
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** The next activity intent that the app started, waiting for it. */
	public static Intent nextStarted(long timeoutMs) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("a started activity", timeoutMs, new Condition() {
			public boolean holds() {
				found[0] = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Starts the activity that the intent names, as the host would. */
	public static Activity launch(Intent intent) throws Exception {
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
