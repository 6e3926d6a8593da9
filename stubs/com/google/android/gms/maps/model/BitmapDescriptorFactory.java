// Stand-in for Google Maps' icon factory, written from its callers: a(resourceId) and a(bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
