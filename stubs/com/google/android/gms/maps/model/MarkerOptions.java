// Stand-in for Google Maps' marker options, written from its callers with the field names they
// set: b the position, c the title, d the snippet, e the icon (null: the default pin).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public LatLng b;
    public String c;
    public String d;
    public BitmapDescriptor e;
}
