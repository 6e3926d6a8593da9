// Stand-in for Google Play services' location listener (the fused location stand-in calls it).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
