/*
 * Map overlay that holds OverlayItems in a list. addItem calls populate after each add, so the
 * overlay rebuilds its items through createItem and size.
 */
package com.cyvotia.app120673.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MapItemOverlay extends ItemizedOverlay {
	private final ArrayList items = new ArrayList();

	public MapItemOverlay(final Drawable defaultMarker) {
		// boundCenterBottom anchors the marker at its bottom center on the map point.
		super(boundCenterBottom(defaultMarker));
	}

	public final void addItem(final OverlayItem item) {
		items.add(item);
		populate();
	}

	protected final OverlayItem createItem(final int i) {
		return (OverlayItem) items.get(i);
	}

	public final int size() {
		return items.size();
	}
}
