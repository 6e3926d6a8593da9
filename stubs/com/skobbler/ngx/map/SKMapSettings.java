// Stand-in for the offline map SDK's map settings: it records what the map screens set;
// currentPositionShown decides whether SKMapSurfaceView draws the current position.
package com.skobbler.ngx.map;

public class SKMapSettings {

    boolean mapRotationEnabled;
    boolean mapZoomingEnabled;
    boolean mapPanningEnabled;
    boolean zoomWithAnchorEnabled;
    boolean inertiaRotatingEnabled;
    boolean inertiaZoomingEnabled;
    boolean inertiaPanningEnabled;
    boolean currentPositionShown = true;

    public void setMapRotationEnabled(boolean enabled) {
        mapRotationEnabled = enabled;
    }

    public void setMapZoomingEnabled(boolean enabled) {
        mapZoomingEnabled = enabled;
    }

    public void setMapPanningEnabled(boolean enabled) {
        mapPanningEnabled = enabled;
    }

    public void setZoomWithAnchorEnabled(boolean enabled) {
        zoomWithAnchorEnabled = enabled;
    }

    public void setInertiaRotatingEnabled(boolean enabled) {
        inertiaRotatingEnabled = enabled;
    }

    public void setInertiaZoomingEnabled(boolean enabled) {
        inertiaZoomingEnabled = enabled;
    }

    public void setInertiaPanningEnabled(boolean enabled) {
        inertiaPanningEnabled = enabled;
    }

    public void setCurrentPositionShown(boolean shown) {
        currentPositionShown = shown;
    }
}
