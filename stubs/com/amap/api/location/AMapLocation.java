// Stand-in for AMap's AMapLocation: a location fix, in the city given by the system property "amap.city" ("" when
// it is not set).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    AMapLocation(double latitude, double longitude) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public String getCity() {
        return System.getProperty("amap.city", "");
    }
}
