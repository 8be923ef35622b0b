// Stand-in for Google Maps v1: an overlay of markers; populate() copies the subclass's items so a test can read them; nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List populated = new ArrayList();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the point, and returns it. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth();
			int h = marker.getIntrinsicHeight();
			marker.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return marker;
	}

	/** Rereads size() and createItem(i) for every index. */
	protected final void populate() {
		List items = new ArrayList();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
		synchronized (populated) {
			populated.clear();
			populated.addAll(items);
		}
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/** The items as of the last populate(). */
	public List getPopulatedItems() {
		synchronized (populated) {
			return new ArrayList(populated);
		}
	}

	public Drawable getDefaultMarker() {
		return defaultMarker;
	}
}
