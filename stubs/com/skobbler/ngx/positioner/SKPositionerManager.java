// Stand-in for the offline map SDK's positioner: its callers ask for the GPS
// position and ignore the answer (the map screens take the device position from the
// fused-location stand-in), so the stand-in does nothing here.
package com.skobbler.ngx.positioner;

public class SKPositionerManager {

    private static SKPositionerManager instance;

    public static SKPositionerManager getInstance() {
        if (instance == null) {
            instance = new SKPositionerManager();
        }
        return instance;
    }

    public void getCurrentGPSPosition(boolean fromGPSOnly) {
    }
}
