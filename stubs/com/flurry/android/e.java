// Stand-in for the Flurry analytics SDK (its obfuscated class com.flurry.android.e): records errors, sessions and events; nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class e {
	/** Reported errors, each as {message, trace, errorClass}. */
	public static final List errors = Collections.synchronizedList(new ArrayList());
	/** Logged events, each as {name, copy of its params (a Map)}. */
	public static final List events = Collections.synchronizedList(new ArrayList());
	/** How often a() (called just before a session starts) was called. */
	public static volatile int prepareCount;
	public static volatile int sessionsStarted;
	public static volatile int sessionsEnded;
	/** The API key of the last session start. */
	public static volatile String apiKey;
	/** True between a session start and its end. */
	public static volatile boolean sessionActive;

	private e() {
	}

	/** Records an error report. */
	public static void a(String message, String trace, String errorClass) {
		errors.add(new String[] { message, trace, errorClass });
	}

	/** Records the call made just before a session starts. */
	public static synchronized void a() {
		prepareCount++;
	}

	/** Session start with the API key. */
	public static synchronized void a(Context context, String key) {
		apiKey = key;
		sessionsStarted++;
		sessionActive = true;
	}

	/** Records an event with a copy of its params. */
	public static void a(String event, Map<String, String> params) {
		events.add(new Object[] { event, params == null ? null : new HashMap(params) });
	}

	/** Session end. */
	public static synchronized void a(Context context) {
		sessionsEnded++;
		sessionActive = false;
	}
}
