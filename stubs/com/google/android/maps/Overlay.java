// Stand-in for Google Maps v1: the base of things added to MapView.getOverlays(); draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
