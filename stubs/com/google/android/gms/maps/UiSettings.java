// Stand-in for Google Maps' UI settings, written from its callers (the online map fragments run
// c().a() and c().b() before each camera move): a() turns the zoom controls on, b() the zoom
// gestures. The stand-in map records them.
package com.google.android.gms.maps;

public class UiSettings {

    boolean zoomControlsEnabled;
    boolean zoomGesturesEnabled;

    public void a() {
        zoomControlsEnabled = true;
    }

    public void b() {
        zoomGesturesEnabled = true;
    }
}
