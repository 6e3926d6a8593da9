// Stand-in for Google Maps' Marker (GoogleMap.addMarker makes it), as its callers use it:
// getId() ("m0", "m1", ... in the order added), getSnippet(), and remove(), which takes it off its
// map.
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

    public String getId() {
        return id;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        remover.run();
    }
}
