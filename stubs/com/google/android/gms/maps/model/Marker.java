// Stand-in for Google Maps' marker (GoogleMap.a(MarkerOptions) makes it), written from its
// callers: a() is its id ("m0", "m1", ... in the order added), d() its snippet.
package com.google.android.gms.maps.model;

public class Marker {

    private final String id;
    private final String snippet;

    public Marker(String id, String snippet) {
        this.id = id;
        this.snippet = snippet;
    }

    public String a() {
        return id;
    }

    public String d() {
        return snippet;
    }
}
