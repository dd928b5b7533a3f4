/*
 * Singleton that turns the string pair from DeviceInfo.getLocation into a LocationData of doubles.
 */
package tv.fenvavex.xdtv.library.location;

import android.text.TextUtils;
import android.util.Pair;

import tv.fenvavex.xdtv.library.util.DeviceInfo;

public class LocationManager2 {
    private LocationManager2(){}
    private static final LocationManager2 instance = new LocationManager2();

    public static LocationManager2 getInstance() {
        return instance;
    }

    public LocationData getLocation() {
        final LocationData locationData = new LocationData();
        final Pair<String, String> location = DeviceInfo.getLocation();

        // Empty strings are skipped, and any parse error is caught. Fields that are not reached
        // stay 0. For example, latitude "31.2" with longitude "abc" keeps latitude 31.2 and leaves
        // longitude 0.
        try {
            if (!TextUtils.isEmpty(location.first))
                locationData.latitude = Double.valueOf(location.first);

            if (!TextUtils.isEmpty(location.second))
                locationData.longitude = Double.valueOf(location.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationData;
    }
}
