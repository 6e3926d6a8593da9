// Stand-in for Google Maps' ready callback; MapFragment calls it with its GoogleMap stand-in.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
