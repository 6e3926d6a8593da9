// Stand-in for Google Maps' internal map delegate, the field GoogleMap.a: a(zzp) sets the
// marker-tap listener.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public interface IGoogleMapDelegate {
    void a(zzp listener) throws RemoteException;
}
