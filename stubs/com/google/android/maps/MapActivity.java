// Stand-in for Google Maps v1: a plain Activity base whose subclasses say whether a route is shown.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
