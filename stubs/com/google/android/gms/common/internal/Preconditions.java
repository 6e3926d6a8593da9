// Stand-in for Google Play services' precondition helper, as its caller uses it
// (OnlineMapFragment.applyBounds): checkState(state, message) throws IllegalStateException when state is false.
package com.google.android.gms.common.internal;

public class Preconditions {

    public static void checkState(boolean state, Object errorMessage) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
