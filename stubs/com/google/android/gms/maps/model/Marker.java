// Stand-in for Google Maps' marker (GoogleMap.a(MarkerOptions) makes it), written from its
// callers: a() is its id ("m0", "m1", ... in the order added), d() its snippet, remove() takes it
// off its map.
package com.google.android.gms.maps.model;

public class Marker {

    private final String id;
    private final String snippet;
    private final Runnable remover;

    public Marker(String id, String snippet, Runnable remover) {
        this.id = id;
        this.snippet = snippet;
        this.remover = remover;
    }

    public String a() {
        return id;
    }

    public String d() {
        return snippet;
    }

    public void remove() {
        remover.run();
    }
}
