/*
 * Mutable holder for the values a Millennial Media ad view is built from: placement id, ad type,
 * refresh interval and a table of extra string parameters, plus a flag that markInitialized sets.
 */
package com.cyvotia.app120673.millennial;

import java.util.Hashtable;

public final class MillennialAdParams {
	private String apId;
	private String adType;
	/**
	 * No setter exists, so getRefreshInterval always returns -1.
	 */
	private int refreshInterval = -1;
	private Hashtable params;
	private boolean initialized = false;
	
	public final String getApId() {
		return apId;
	}
	public final void setApId(String apId) {
		this.apId = apId;
	}
	public final String getAdType() {
		return adType;
	}
	public final void setAdType(String adType) {
		this.adType = adType;
	}
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	public final Hashtable getParams() {
		return params;
	}
	public final void setParams(Hashtable params) {
		this.params = params;
	}
	public final void markInitialized() {
		this.initialized = true;
	}
}
