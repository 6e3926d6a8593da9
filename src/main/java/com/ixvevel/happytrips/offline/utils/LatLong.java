package com.ixvevel.happytrips.offline.utils;

/**
 * Works out the box of coordinates around a point.
 */
public class LatLong {

    private static final double METRES_PER_DEGREE_LATITUDE = 111320.0;

    /**
     * The corners of the box reaching eastWestMetres east and west and northSouthMetres north and
     * south of the point, as latitude, longitude pairs: north-west, north-east, south-east,
     * south-west. So [0],[1] and [4],[5] are opposite corners. size is the length of the array
     * (8 holds all four corners).
     */
    public double[] getLatLongCordinatesAroundUserLocation(double latitude, double longitude,
                                                           double eastWestMetres, double northSouthMetres, int size) {
        double deltaLat = northSouthMetres / METRES_PER_DEGREE_LATITUDE;
        double deltaLng = eastWestMetres / (METRES_PER_DEGREE_LATITUDE * Math.cos(Math.toRadians(latitude)));
        double[] corners = {
                latitude + deltaLat, longitude - deltaLng,
                latitude + deltaLat, longitude + deltaLng,
                latitude - deltaLat, longitude + deltaLng,
                latitude - deltaLat, longitude - deltaLng};
        double[] box = new double[size];
        System.arraycopy(corners, 0, box, 0, Math.min(size, corners.length));
        return box;
    }
}
