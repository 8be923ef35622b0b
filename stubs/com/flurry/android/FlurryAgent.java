// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): records errors, page views, sessions and events; nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** Reported errors, each as {errorId, message, errorClass}. */
	public static final List errors = Collections.synchronizedList(new ArrayList());
	/** Logged events, each as {name, copy of its params (a Map)}. */
	public static final List events = Collections.synchronizedList(new ArrayList());
	/** How often onPageView() (called just before a session starts) was called. */
	public static volatile int pageViewCount;
	public static volatile int sessionsStarted;
	public static volatile int sessionsEnded;
	/** The API key of the last session start. */
	public static volatile String apiKey;
	/** True between a session start and its end. */
	public static volatile boolean sessionActive;

	private FlurryAgent() {
	}

	/** Records an error report. */
	public static void onError(String errorId, String message, String errorClass) {
		errors.add(new String[] { errorId, message, errorClass });
	}

	/** Records a page view. */
	public static synchronized void onPageView() {
		pageViewCount++;
	}

	/** Session start with the API key. */
	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		sessionsStarted++;
		sessionActive = true;
	}

	/** Records an event with a copy of its params. */
	public static void logEvent(String eventId, Map<String, String> parameters) {
		events.add(new Object[] { eventId, parameters == null ? null : new HashMap(parameters) });
	}

	/** Session end. */
	public static synchronized void onEndSession(Context context) {
		sessionsEnded++;
		sessionActive = false;
	}
}
