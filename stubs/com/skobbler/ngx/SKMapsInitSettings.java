// Stand-in for the offline map SDK's start settings, as
// OfflineMapDownloader sets them: it records the style, the paths and the connectivity mode given.
package com.skobbler.ngx;

import com.skobbler.ngx.map.SKMapViewStyle;

public class SKMapsInitSettings {

    SKMapViewStyle currentMapViewStyle;
    String mapResourcesPath;
    String preinstalledMapsPath;
    int connectivityMode;

    public void setCurrentMapViewStyle(SKMapViewStyle style) {
        currentMapViewStyle = style;
    }

    public void setMapResourcesPath(String path) {
        mapResourcesPath = path;
    }

    public void setConnectivityMode(int mode) {
        connectivityMode = mode;
    }

    public void setPreinstalledMapsPath(String path) {
        preinstalledMapsPath = path;
    }
}
