package com.renmetia.atun.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device location from the LocationManager: the last known fix of the network provider, or
 * of GPS when the network has none. Without the location permission, or with both providers off,
 * canGetLocation is false and latitude and longitude stay 0.
 */
public class GeoLocationTrack {

    private final Context mContext;
    private double latitude;
    private double longitude;
    private boolean canGetLocation = false;

    /**
     * The location is read once, here. The getters never refresh it, so a new fix needs a new
     * instance.
     */
    public GeoLocationTrack(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isNetworkEnabled && !isGPSEnabled) {
                return;
            }
            // This is true as soon as one provider is on, even when neither has a last fix. Then
            // latitude and longitude stay 0.
            canGetLocation = true;
            Location location = null;
            if (isNetworkEnabled) {
                // Only the last known fix is used. No update is requested, so it may be old, or
                // null.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // GPS is asked only when the network gave no fix.
            if (location == null && isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // No location permission: nothing can be read.
            canGetLocation = false;
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
