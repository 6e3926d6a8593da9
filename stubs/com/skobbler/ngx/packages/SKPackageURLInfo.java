// Stand-in for the offline map SDK's package download addresses (SKPackageManager makes them).
package com.skobbler.ngx.packages;

public class SKPackageURLInfo {

    private final String mapURL;
    private final String texturesURL;
    private final String nameBrowserFilesURL;

    SKPackageURLInfo(String mapURL, String texturesURL, String nameBrowserFilesURL) {
        this.mapURL = mapURL;
        this.texturesURL = texturesURL;
        this.nameBrowserFilesURL = nameBrowserFilesURL;
    }

    public String getMapURL() {
        return mapURL;
    }

    public String getTexturesURL() {
        return texturesURL;
    }

    public String getNameBrowserFilesURL() {
        return nameBrowserFilesURL;
    }
}
