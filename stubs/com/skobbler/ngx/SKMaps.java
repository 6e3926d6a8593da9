// Stand-in for the offline map SDK's entry point (the real SDK is a native renderer):
// initializeSKMaps records the settings and tells the listener; isSKMapsInitialized
// tells whether initializeSKMaps ran in this process.
package com.skobbler.ngx;

import android.content.Context;

public class SKMaps {

    private static SKMaps instance;

    private SKMapsInitSettings settings;
    private boolean initialized;

    public static SKMaps getInstance() {
        if (instance == null) {
            instance = new SKMaps();
        }
        return instance;
    }

    public void initializeSKMaps(Context context, SKMapsInitializationListener listener, SKMapsInitSettings settings) {
        this.settings = settings;
        initialized = true;
        if (listener != null) {
            listener.onLibraryInitialized(true);
        }
    }

    public boolean isSKMapsInitialized() {
        return initialized;
    }
}
