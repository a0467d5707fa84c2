/*
 * Wraps the platform LocationManager for a caller-supplied LocationManagerInterface.
 * startLocationFetching registers this object with each of the GPS and network providers that is
 * enabled. Each fix arrives in onLocationChanged, which pairs it with the fix before it.
 * abortLocationFetching unregisters from every provider at once. previousLocation is the only
 * state kept between fixes, and both providers share it.
 */
package com.valreza.attendence.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.DateFormat;
import java.util.Date;

/**
 * Requests fixes from the enabled GPS and network providers and hands each one to the callback
 * as (fix, previous fix, fix time, provider name).
 */
public class SmartLocationManager implements LocationListener {

    private final LocationManager locationManager;
    private final LocationManagerInterface locationInterface;
    private final long updateInterval;
    /**
     * Null until the first fix, so the first callback gets a null previous fix. Both providers
     * feed it, so the previous fix may come from the other provider.
     */
    private Location previousLocation;

    /**
     * The callers pass providerType 1, priority 100, 10000 ms, 5000 ms and fetchMode 1. GPS and
     * network are always both used; only updateInterval (the providers' minimum time between
     * fixes) changes the requests.
     */
    public SmartLocationManager(Context context, Activity activity, LocationManagerInterface locationInterface,
                                int providerType, int priority, long updateInterval, long fastestInterval,
                                int fetchMode) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationInterface = locationInterface;
        this.updateInterval = updateInterval;
    }

    // May be called from a worker thread; updates are delivered on the main thread.
    @SuppressLint("MissingPermission")
    public void startLocationFetching() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider that is disabled at this moment is skipped. It is not added later when it
            // is turned on, because onProviderEnabled does nothing.
            if (locationManager.isProviderEnabled(provider)) {
                // A minimum distance of 0 means fixes are sent on time alone, at most about once
                // per updateInterval for each provider.
                locationManager.requestLocationUpdates(provider, updateInterval, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void abortLocationFetching() {
        // One call removes this listener from every provider it was registered with.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Location oldLocation = previousLocation;
        // Saved before calling out, so the next fix is paired with this one.
        previousLocation = location;
        locationInterface.locationFetched(location, oldLocation,
                DateFormat.getTimeInstance().format(new Date(location.getTime())), location.getProvider());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
