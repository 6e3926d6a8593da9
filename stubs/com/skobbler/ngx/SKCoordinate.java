// Stand-in for the offline map SDK's coordinate (the real SDK is a native renderer):
// constructed latitude first.
package com.skobbler.ngx;

public class SKCoordinate {

    private final double latitude;
    private final double longitude;

    public SKCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
