// Stand-in for the SimpleLocation library (not served here): the app only asks whether a
// location provider (GPS or network) is switched on.
package im.delight.android.location;

import android.content.Context;
import android.location.LocationManager;

public class SimpleLocation {

    private final LocationManager locationManager;

    public SimpleLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
