// Stand-in for Google Maps' LatLngBounds (southwest and northeast corners). Its
// caller (OnlineMapFragment.includeBounds) extends a Builder's south and north latitudes
// and west and east longitudes (NaN until a point is included) itself: degreesWestOf(west, lng)
// is how far lng lies west of west, degreesEastOf(east, lng) how far east of east.
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static double degreesWestOf(double west, double longitude) {
        return ((west - longitude) % 360 + 360) % 360;
    }

    public static double degreesEastOf(double east, double longitude) {
        return ((longitude - east) % 360 + 360) % 360;
    }

    public static class Builder {
        public double south = Double.POSITIVE_INFINITY;
        public double north = Double.NEGATIVE_INFINITY;
        public double west = Double.NaN;
        public double east = Double.NaN;
    }
}
