// Stand-in for Google Play services' location entry point, written from its callers: a is the
// API token GoogleApiClient.Builder takes, FusedLocationApi the position source.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api a = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
