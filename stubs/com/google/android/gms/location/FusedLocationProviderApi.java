// Stand-in for Google Play services' fused location provider: while a listener is registered and
// its client connected, it hears the device position from Android's LocationManager (the newest
// last known location of its providers) on the main thread, at once and then every request
// interval.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, Runnable> updates = new HashMap<>();

    public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                       final LocationListener listener) {
        removeLocationUpdates(client, listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this || !client.isConnected()) {
                    return;
                }
                handler.postDelayed(this, request.interval);
                Location location = lastKnownLocation(client.getContext());
                if (location != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        updates.put(listener, update);
        handler.post(update);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    /** The newest last known location of the device's location providers, or null. */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(false)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
