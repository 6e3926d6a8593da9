// Stand-in for Google Maps' camera factory, written from its callers with the names they call:
// a(zoom) zooms, a(target, zoom) moves to target at zoom, a(bounds) fits the bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom, null);
    }

    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null);
    }

    public static CameraUpdate a(LatLngBounds bounds) {
        return new CameraUpdate(null, Float.NaN, bounds);
    }
}
