/*
 * Callback that receives GPS and network location fixes along with an address string for each; TAG
 * holds the interface's simple name.
 */
package com.valreza.attendence.location;

import android.location.Location;

public interface LocationManagerInterface {
    String TAG = LocationManagerInterface.class.getSimpleName();
    void locationFetched(Location gpsLocation, Location networkLocation, String gpsAddress,
                         String networkAddress);
}
