package com.lantavo.driver.navigation;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The location client over the platform's LocationManager. It keeps the latest fix and hands each
 * one on to TrackUploader, which decides whether it is uploaded.
 */
public class LocationTracker implements LocationListener {

    private static final LocationTracker INSTANCE = new LocationTracker();

    private LocationManager locationManager;
    private double latitude;
    private double longitude;
    private boolean tracking;

    public static LocationTracker getInstance() {
        return INSTANCE;
    }

    public void initClient(Application application) {
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks GPS and network for a fix every 2 s; the last known fix counts until the first arrives.
     * Without the location permission nothing is asked for.
     */
    public void startTracking() {
        if (locationManager == null || tracking) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && latitude == 0) {
                        onLocationChanged(last);
                    }
                    locationManager.requestLocationUpdates(provider, 2000L, 0f, this, Looper.getMainLooper());
                }
            }
            tracking = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopTracking() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        tracking = false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A fix has arrived and is not the (0, 0) of no fix.
     */
    public boolean isLocationValid() {
        return latitude != 0 || longitude != 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        TrackUploader.trackPosition(latitude, longitude);
    }
}
