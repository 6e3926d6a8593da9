// Stand-in for Google Play services' Api token (LocationServices.API), which
// GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
