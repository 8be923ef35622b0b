/*
 * Robolectric tests for the html section, which the main screen starts for a result as
 * PhoneGapTabActivity instead of showing it in its own flipper. Each test builds the tab screen
 * from the captured request intent and acts on it. It then hands the screen's result code and
 * intent back to the main activity with receiveResult, because nothing delivers them automatically
 * here. The main screen's response is observed through its content ViewFlipper and the registry's
 * last recorded action.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.phonegap.PhoneGapActivity;
import com.cyvotia.app120673.phonegap.PhoneGapActivityGroup;
import com.cyvotia.app120673.phonegap.PhoneGapTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The html section opens the tab screen, whose section list picks the main screen's next section. */
@RunWith(RobolectricTestRunner.class)
public class SectionHtmlTest {

	/**
	 * Data directory from the server start; only the second test writes a live config into it.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		data = AppTestSupport.startServer();
		AppTestSupport.setProperty("splash.min.ms", "0");
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	@Test
	public void htmlSectionShowsPageAndItsListOpensTheTappedSection() throws Exception {
		Activity main = AppTestSupport.startApp();
		ShadowActivity.IntentForResult request = openSection(main, "Web");
		// setup() runs create, start and resume, so the tab host and the section list exist before
		// they are read.
		ActivityController tab = Robolectric.buildActivity(PhoneGapTabActivity.class, request.intent).setup();
		Activity screen = (Activity) tab.get();
		assertEquals("Web", ((TextView) screen.findViewById(R.id.slider_text)).getText().toString());
		// The one tab hosts PhoneGapActivityGroup, which hosts PhoneGapActivity with the same extras.
		// Robolectric keeps tabs in its TabHost shadow and runs no embedded activities
		// (LocalActivityManager), so the test starts the page as the group would.
		TabHost tabs = ((TabActivity) screen).getTabHost();
		// The tab's content is an intent rather than a view; its extras are copied below to start
		// PhoneGapActivity directly.
		Intent group = Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(PhoneGapActivityGroup.class.getName(), group.getComponent().getClassName());
		assertEquals("Web", group.getStringExtra("section"));
		Activity inner = AppTestSupport.launch(new Intent(screen, PhoneGapActivity.class).putExtras(group.getExtras()));
		// The page WebView is found by walking the decor view tree, because the test reaches it by
		// no id.
		WebView page = findWebView(inner.getWindow().getDecorView());
		assertEquals("file:///android_asset/www/index.html", Shadows.shadowOf(page).getLastLoadedUrl());

		// Tapping "Photos" in the tab screen's list closes it, and the main screen opens the album.
		tapSection(screen, "Photos");
		// The tap finishes the tab screen with a result instead of opening Photos itself; the
		// album appears only after that result reaches main.
		assertTrue(screen.isFinishing());
		Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(screen).getResultCode(),
				Shadows.shadowOf(screen).getResultIntent());
		// The flipper switches asynchronously, so this waits up to 15 seconds for albumview.
		awaitShown(main, R.id.albumview);
		assertEquals("Photos", ModuleRegistry.getInstance().getActions().getLastAction().title);
	}

	@Test
	public void backFromHtmlSectionKeepsTheSectionAndAnUnloadedAdIsDropped() throws Exception {
		// A custom ad whose page never finishes loading is never added to the tab screen.
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"custom"});
		Activity main = AppTestSupport.startApp();
		// Photos is opened first so that, after the back press, the test can tell that main stays
		// on Photos.
		tapSection(main, "Photos");
		awaitShown(main, R.id.albumview);
		ShadowActivity.IntentForResult request = openSection(main, "Web");
		ActivityController tab = Robolectric.buildActivity(PhoneGapTabActivity.class, request.intent).setup();
		Activity screen = (Activity) tab.get();
		// Its page never finishes, so the custom ad WebView is never attached under ad_marker and
		// none is found there.
		assertNull(findWebView(screen.findViewById(R.id.ad_marker)));
		screen.onBackPressed();
		// The tab screen is fully torn down before its result is delivered, so main receives the
		// result after that screen is destroyed.
		tab.pause().stop().destroy();
		Shadows.shadowOf(main).receiveResult(request.intent, Shadows.shadowOf(screen).getResultCode(),
				Shadows.shadowOf(screen).getResultIntent());
		// Runs the work posted to the main looper so that any flipper change caused by the result
		// has happened before the check.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Both the flipper and the last action still point at Photos, so backing out of the html
		// section leaves the selected section unchanged.
		assertEquals(R.id.albumview, ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId());
		assertEquals("Photos", ModuleRegistry.getInstance().getActions().getLastAction().title);
	}

	/** Taps the named section in the screen's section list. */
	private static void tapSection(Activity screen, String name) {
		// Matches by display name and clicks the first match, using the index as position and id;
		// a missing name fails the test.
		ListView sections = (ListView) screen.findViewById(R.id.section_list);
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			if (name.equals(((ModuleConfig) sections.getAdapter().getItem(i)).getName())) {
				sections.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no section " + name);
	}

	/** Taps the named section on the main screen and returns the screen it starts for a result. */
	private static ShadowActivity.IntentForResult openSection(Activity main, String name) {
		tapSection(main, name);
		// The for-result request is kept because its intent is needed both to build the tab screen
		// and as the key for receiveResult.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhoneGapTabActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	private static void awaitShown(final Activity main, final int id) throws Exception {
		AppTestSupport.waitFor("view " + id, 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId() == id;
			}
		});
	}

	/**
	 * Depth-first search that returns the first WebView in child order; it returns null for a
	 * subtree without one and for a null view.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
