/*
 * Shows one captioned location on a Google map and can hand its address to another app. onCreate
 * parses the "long" and "lat" extras, keeps them in fields and converts them to a GeoPoint. It
 * then centres and zooms the map there and adds a marker overlay carrying the caption. The
 * find-address menu item reverse-geocodes the stored coordinates and opens a geo: query for the
 * formatted address.
 */
package com.cyvotia.app120673.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app120673.R;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.map.MapItemOverlay;
import com.cyvotia.app120673.text.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

	/**
	 * Degrees as parsed from the extras, kept so the menu handler can geocode them later.
	 */
	private double longitude;
	private double latitude;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needed here because this class extends MapActivity, not BaseActivity; it must come
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.feed_map_view);
		
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		
		String longString = getIntent().getExtras().getString("long");
		String latString = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");
		
		// Double.parseDouble throws NumberFormatException for malformed text and
		// NullPointerException when the extra is missing.
		this.longitude = Double.parseDouble(longString);
		this.latitude = Double.parseDouble(latString);

		// GeoPoint takes microdegrees: latitude 51.5 becomes 51500000.0, and intValue below
		// truncates toward zero, so 51.5000009 still gives 51500000.
		Double degLong = this.longitude * 1000000;
        Double degLat = this.latitude * 1000000;

        GeoPoint geoPoint = new GeoPoint(degLat.intValue(), degLong.intValue());

        List mapOverlays = mapView.getOverlays();
        
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapItemOverlay itemizedoverlay = new MapItemOverlay(drawable);

        OverlayItem overlayitem = new OverlayItem(geoPoint, caption, caption);

        mapView.getController().animateTo(geoPoint);
        // The span is in microdegrees, so 10000 asks for about 0.01 degree of latitude and
        // longitude.
        mapView.getController().zoomToSpan(10000, 10000);

        // The item is added to the overlay before the overlay joins the map's overlay list.
        itemizedoverlay.addItem(overlayitem);
        mapOverlays.add(itemizedoverlay);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.mnu_find_address:
		{
               Geocoder gc = new Geocoder(this, Locale.getDefault());
                try {
                    // At most one address is requested; an empty list opens nothing, but the menu
                    // item still counts as handled.
                    List<Address> addresses = gc.getFromLocation(this.latitude, this.longitude, 1);
                    if (addresses.size() > 0)
                    {
                        String loc = AddressFormatter.formatAddress(addresses.get(0));
                        
                        // The geo:0,0 form with q asks the receiving app to search for the text;
                        // Uri.encode escapes the spaces and commas in the address.
                        Uri uri = Uri.parse("geo:0,0?q="+Uri.encode(loc));
                        
                        
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                      	          uri);
                        
                        this.startActivity(intent);
                    }
                } catch (IOException e) {
                	// Geocoder failures are reported, and the item is still reported as consumed.
                	ErrorReporter.reportError(e);
                }		
				
				
			consumed = true;
			break;
		}
		}
		
		return consumed;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result for request code 9000 closes the map screen, whatever the result code.
		if (requestCode == 9000) {
			this.finish();
		}
	}
}
