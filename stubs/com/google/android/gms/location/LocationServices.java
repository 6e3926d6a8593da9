// Stand-in for Google Play services' LocationServices, as its callers use it: API is the token
// GoogleApiClient.Builder.addApi takes, FusedLocationApi the position source.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
