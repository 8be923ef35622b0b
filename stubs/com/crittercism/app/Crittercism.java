// Stand-in for the Crittercism crash-report SDK: records the ids given to init and the last metadata; nothing is sent.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {
	/** What the last init was given; the ids may be null. */
	public static volatile Context context;
	public static volatile String appId;
	public static volatile String key;
	public static volatile String secret;
	public static volatile int initCount;
	/** The last metadata set, null before any. */
	public static volatile JSONObject metadata;

	public static synchronized void init(Context ctx, String id, String apiKey, String apiSecret) {
		context = ctx;
		appId = id;
		key = apiKey;
		secret = apiSecret;
		initCount++;
	}

	public static void setMetadata(JSONObject data) {
		metadata = data;
	}
}
