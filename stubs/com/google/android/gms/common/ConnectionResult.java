// Stand-in for Google Play services' connection result (the real classes need Google Play
// services on a device): the type GoogleApiClient.OnConnectionFailedListener receives. The stand-in
// client never fails to connect.
package com.google.android.gms.common;

public class ConnectionResult {
}
