// Stand-in for Google Maps' internal marker-tap listener, which GoogleMap.a.a(zzp) sets
// (null removes it).
package com.google.android.gms.maps.internal;

import com.google.android.gms.maps.model.Marker;

public interface zzp {
    boolean a(Marker marker);
}
