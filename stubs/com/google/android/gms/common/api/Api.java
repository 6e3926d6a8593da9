// Stand-in for Google Play services' API token (LocationServices.a), which
// GoogleApiClient.Builder records.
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
