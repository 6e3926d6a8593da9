// Stand-in for the offline map SDK's map style: the style folder and file given.
package com.skobbler.ngx.map;

public class SKMapViewStyle {

    final String resourceFolderPath;
    final String styleFileName;

    public SKMapViewStyle(String resourceFolderPath, String styleFileName) {
        this.resourceFolderPath = resourceFolderPath;
        this.styleFileName = styleFileName;
    }
}
