// Stand-in for Google Maps' UiSettings, as its callers use it (the online map fragments turn
// both on before each camera move): setZoomControlsEnabled and setZoomGesturesEnabled. The
// stand-in map records them.
package com.google.android.gms.maps;

public class UiSettings {

    boolean zoomControlsEnabled;
    boolean zoomGesturesEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
