// Stand-in for Google Maps' marker icon (made by BitmapDescriptorFactory): a drawable resource or
// a bitmap, drawn by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    public final int resourceId;
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
