// Stand-in for the Millennial Media ad SDK: an empty FrameLayout that records its ApId, ad type, refresh and params and how often an ad was asked for; no ad is fetched.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
	private final String apId;
	private final String adType;
	private final int refreshInterval;
	private final Hashtable params;
	private int adCalls;

	public MMAdView(Activity activity, String apId, String adType, int refreshInterval, Hashtable params) {
		super(activity);
		this.apId = apId;
		this.adType = adType;
		this.refreshInterval = refreshInterval;
		this.params = params;
	}

	/** Records the request; nothing is loaded. */
	public void callForAd() {
		adCalls++;
	}

	public String getApId() {
		return apId;
	}

	public String getAdType() {
		return adType;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public Hashtable getParams() {
		return params;
	}

	public int getAdCalls() {
		return adCalls;
	}
}
