/*
 * Registers itself for network-provider location updates when the coarse location permission is
 * granted, and keeps the newest fix for getLocation. Without the permission nothing is registered
 * and getLocation stays null. unload unregisters the listener.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Location Module, tracks the last location reported by the network provider
 */
public final class LocationModule extends BaseModule implements LocationListener {

    private Location lastLocation;

    @Override
    protected final boolean load(Context context) {
        PackageManager pm = context.getPackageManager();
        int locationPermission = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
            context.getPackageName());

        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Zero minimum time and zero minimum distance request every update the provider
            // produces.
            locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
        }
        return true;
    }

    @Override
    protected final void unload(Context context) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Replaced on each update with no accuracy or age check.
        lastLocation = location;
    }

    public final Location getLocation() {
        return lastLocation;
    }

    /**
     * Provider state changes need no action; the last fix is kept.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }


    @Override
    public final void onProviderEnabled(String provider) {
    }


    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
