/*
 * Provides checks that a device location may be faked. isMockLocationEnabled reads the secure
 * allow-mock-locations setting. isMockLocation flags a fix if the platform marks it as mocked, or
 * if it is a GPS fix on a pre-M device with that setting on, or if it reports an implausible
 * speed. A null location is reported as genuine.
 */
package com.valreza.attendence.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

public class FakeGpsDetector {
    private Context context;
    public FakeGpsDetector(Context context) {
        this.context = context;
    }
    public boolean isMockLocationEnabled() {
        String mockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // A missing setting counts as disabled, and any value other than "0" counts as enabled.
        return mockLocation != null && !mockLocation.equals("0");
    }
    /**
     * The checks short-circuit left to right, so the settings lookup runs only if the platform
     * flag is false.
     */
    public boolean isMockLocation(Location location) {
        if (location == null) {
            return false;
        }
        return location.isFromMockProvider() ||
                isMockLocationOnPreAndroidM(location) ||
                isLocationSpeedImplausible(location);
    }
    private boolean isMockLocationOnPreAndroidM(Location location) {
        // Before Android M, a GPS fix counts as mocked while the allow-mock-locations setting is on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                location.getProvider().equals(LocationManager.GPS_PROVIDER) &&
                isMockLocationEnabled();
    }
    private boolean isLocationSpeedImplausible(Location location) {
        // Location speed is in metres per second, so this threshold is 180 km/h.
        return location.getSpeed() > 50f;
    }
    // Fix timestamps lying within 5 seconds of a full minute are treated as suspicious
    private boolean isLocationTimestampRegular(Location location) {
        long locationTimestampMillis = location.getTime();
        // For example, a time of 123,457,000 ms leaves 37,000 ms past the minute, which is outside
        // both windows.
        long millisSinceLastMinute = locationTimestampMillis % 60000L;
        return millisSinceLastMinute < 5000L || millisSinceLastMinute > 55000L;
    }
}
