// Stand-in for Google Maps' bounds, written from its caller (OnlineMapFragment.includeBounds) with
// the names it uses: Builder.a/b are the south and north latitudes, Builder.c/d the west and east
// longitudes (NaN until a point is included); a(west, lng) is how far lng lies west of west,
// b(east, lng) how far east of east, in degrees.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static double a(double west, double longitude) {
        return ((west - longitude) % 360 + 360) % 360;
    }

    public static double b(double east, double longitude) {
        return ((longitude - east) % 360 + 360) % 360;
    }

    public static class Builder {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }
}
