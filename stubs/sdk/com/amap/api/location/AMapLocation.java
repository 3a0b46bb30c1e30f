// Stand-in for the AMap location SDK fix: a Location with an address and an error code (0 = a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String address;

    public AMapLocation(double latitude, double longitude, String address) {
        super("gps");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.address = address == null ? "" : address;
        errorCode = 0;
    }

    public AMapLocation(int errorCode) {
        super("gps");
        this.errorCode = errorCode;
        address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
