/*
 * Robolectric tests that start the whole app through AppTestSupport and check which banner ends up
 * in each screen's ad container for each configured ad type. Every case starts the data server
 * with a zero splash minimum, overrides keys in the live config, and launches the main activity.
 * The entry and HTML screens are reached by tapping a list row and launching the intent that the
 * tap queued. Cases without a banner are checked by a hidden, empty container and by the exact
 * reason the app logged, so the log must be cleared between launches. Private fields are read by
 * reflection where no view id leads to the ad view.
 */
package com.cyvotia.app120673;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app120673.config.ModuleConfig;
import com.millennialmedia.android.MMAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Banner ads on the main, entry and HTML screens, by ad type. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdsTest {

	/**
	 * Data directory returned when the server starts; useLiveConfig writes into it, so a new one
	 * is taken on every restart.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		data = start();
	}

	@After
	public void tearDown() throws Exception {
		AppTestSupport.resetApp();
	}

	/**
	 * Shared by setUp and restart so that every launch within a test begins from the same server
	 * start and the same zero splash minimum.
	 */
	private static File start() throws Exception {
		File data = AppTestSupport.startServer();
		AppTestSupport.setProperty("splash.min.ms", "0");
		return data;
	}

	@Test
	public void debugBannerShowsOnMainEntryAndHtmlScreens() throws Exception {
		// Only configuration.ad_type is overridden here; the main and HTML screens hold their ad
		// in ad_marker, while the entry screen uses web_ad_marker.
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"debug"});
		Activity main = AppTestSupport.startApp();
		assertBanner(shownAd(main, R.id.ad_marker));
		assertBanner(shownAd(openEntry(main), R.id.web_ad_marker));
		assertBanner(shownAd(openHtml(main), R.id.ad_marker));
	}

	@Test
	public void networkBannersLoadTheirAds() throws Exception {
		// custom: the bundled tag page, shown once loaded; a tap on the ad opens outside the app
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"custom"});
		Activity main = AppTestSupport.startApp();
		// The custom banner is read from the private bannerView because, until its page finishes,
		// the container is GONE and the WebView is not its shown child.
		WebView custom = (WebView) field(main, "bannerView");
		assertEquals("file:///android_asset/custom_ad_tag.html", Shadows.shadowOf(custom).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.ad_marker).getVisibility());
		// Robolectric loads no real pages, so onPageFinished is called by hand; only after this
		// call is the container visible with this WebView as its single child.
		Shadows.shadowOf(custom).getWebViewClient().onPageFinished(custom, "file:///android_asset/custom_ad_tag.html");
		assertSame(custom, shownAd(main, R.id.ad_marker));
		// A true return means the WebView does not follow the link itself; the app starts an
		// ACTION_VIEW intent for the same URI instead, picked up within one second.
		assertTrue(Shadows.shadowOf(custom).getWebViewClient().shouldOverrideUrlLoading(custom, "http://127.0.0.1:8765/"));
		Intent out = AppTestSupport.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:8765/"), out.getData());

		// adupon: a script from the ad proxy (the stand-in server), with the last known location
		restart();
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"adupon"});
		main = AppTestSupport.startApp();
		// The location is injected after startApp but before the HTML screen opens, so the ad
		// built for that screen sees it; the src suffix lt.48.5/lg.9.25 comes from these two
		// values.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(48.5);
		here.setLongitude(9.25);
		Shadows.shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Activity html = openHtml(main);
		// The HTML screen's ad is markup loaded with loadDataWithBaseURL; the script URL is cut
		// out after src=" (five characters skipped) and before the closing script tag.
		String page = Shadows.shadowOf((WebView) field(html, "adView")).getLastLoadDataWithBaseURL().data;
		String src = page.substring(page.indexOf("src=\"") + 5, page.indexOf("\"></script>"));
		// Only the prefix and suffix are compared; the segment after d. is left unchecked, and the
		// suffix carries the app id 120673, the URL-encoded display name and the coordinates.
		assertTrue(src, src.startsWith("http://127.0.0.1:8765/mproxy/j/1/1/0/w.320/h.50/d."));
		assertTrue(src, src.endsWith("/aid.120673/app.CyvoTia+Live/lt.48.5/lg.9.25/"));
		// Opening the URL sends a real request, after which the server must have counted exactly
		// one ad request.
		InputStream in = new URL(src).openStream();
		in.close();
		assertEquals(1, StandInServer.getAdRequests().size());

		// millennial: the Millennial view with the config's ad tag as its id, screen-wide on any density
		restart();
		// Switching to hdpi checks that the width parameter follows the pixel width reported by
		// the view's resources; the expected height string applies to this qualifier.
		RuntimeEnvironment.setQualifiers("hdpi");
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type", "configuration.ad_tag"},
				new Object[] {"millennial", "apid-42"});
		MMAdView mm = (MMAdView) shownAd(AppTestSupport.startApp(), R.id.ad_marker);
		assertEquals("apid-42", mm.getApId());
		assertEquals("MMBannerAdBottom", mm.getAdType());
		// A single ad call means the view requested its banner exactly once during startup.
		assertEquals(1, mm.getAdCalls());
		assertEquals(String.valueOf(mm.getResources().getDisplayMetrics().widthPixels), mm.getParams().get("width"));
		assertEquals("79", mm.getParams().get("height"));
	}

	@Test
	public void noBannerWithoutAdsAndTheReasonIsLogged() throws Exception {
		// No ad type (the bundled config): nothing on the main screen.
		assertNoBanner(AppTestSupport.startApp(), "Ads disabled due to empty ad type");

		// Ads switched off in app.conf: not even on the entry page.
		restart();
		// The system flag is set before the live config and the launch; it wins over ad_type
		// debug, and the entry screen's web_ad_marker stays empty as well.
		AppTestSupport.setProperty("ads.enabled", "false");
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"debug"});
		Activity main = AppTestSupport.startApp();
		assertNoBanner(main, "Ads disabled in system level config");
		assertEquals(0, ((ViewGroup) openEntry(main).findViewById(R.id.web_ad_marker)).getChildCount());

		// A type no network answers to.
		restart();
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"other"});
		assertNoBanner(AppTestSupport.startApp(), "No ad factory found for ad type [other]");

		// Offline at start.
		restart();
		AppTestSupport.useLiveConfig(data, new String[] {"configuration.ad_type"}, new Object[] {"debug"});
		// The active network is cleared before startApp, so the app sees no connection when it
		// decides whether to show ads.
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNoBanner(AppTestSupport.startApp(), "Ads disabled due to network connection loss");
	}

	/**
	 * Clears ShadowLog so that assertNoBanner cannot match a reason logged by an earlier launch in
	 * the same test; the server and data directory are then started afresh.
	 */
	private void restart() throws Exception {
		AppTestSupport.resetApp();
		ShadowLog.clear();
		data = start();
	}

	/**
	 * Passes only when the marker is GONE and empty and one log message equals the reason exactly;
	 * a different wording fails with the reason in the error.
	 */
	private static void assertNoBanner(Activity main, String reason) {
		ViewGroup marker = (ViewGroup) main.findViewById(R.id.ad_marker);
		assertEquals(View.GONE, marker.getVisibility());
		assertEquals(0, marker.getChildCount());
		List logs = ShadowLog.getLogs();
		for (int i = 0; i < logs.size(); i++) {
			if (reason.equals(((ShadowLog.LogItem) logs.get(i)).msg)) {
				return;
			}
		}
		throw new AssertionError("not logged: " + reason);
	}

	/**
	 * The debug banner must be an ImageView whose drawable was created from R.drawable.banner; any
	 * other view type fails the cast.
	 */
	private static void assertBanner(View ad) {
		Drawable image = ((ImageView) ad).getDrawable();
		assertEquals(R.drawable.banner, Shadows.shadowOf(image).getCreatedFromResId());
	}

	/** The one view in the shown ad container. */
	private static View shownAd(Activity screen, int marker) {
		ViewGroup group = (ViewGroup) screen.findViewById(marker);
		assertEquals(View.VISIBLE, group.getVisibility());
		assertEquals(1, group.getChildCount());
		return group.getChildAt(0);
	}

	/** Opens the first entry of the home feed, as a tap on its row does. */
	private static Activity openEntry(Activity main) throws Exception {
		// The feed fills asynchronously, so the tap waits up to 15 seconds for at least one row;
		// the click only queues an intent, which launch then turns into an activity.
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		AppTestSupport.waitFor("the home feed", 15000, new AppTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		list.performItemClick(null, 0, 0);
		return AppTestSupport.launch(AppTestSupport.nextStarted(5000));
	}

	/** Opens the HTML section from the main screen's drawer. */
	private static Activity openHtml(Activity main) throws Exception {
		// Picks the first section whose ModuleConfig type is html, passing the row index as both
		// position and id; it fails if no such row exists.
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			if ("html".equals(((ModuleConfig) sections.getAdapter().getItem(i)).getType())) {
				sections.performItemClick(null, i, i);
				return AppTestSupport.launch(AppTestSupport.nextStarted(5000));
			}
		}
		throw new AssertionError("no html section");
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
