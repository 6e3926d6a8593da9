// Stand-in for the offline map SDK's annotation (a pin): it holds the
// id, location, minimum zoom, view, offset and type given; SKMapSurfaceView draws it.
package com.skobbler.ngx.map;

import com.skobbler.ngx.SKCoordinate;

public class SKAnnotation {

    int uniqueID;
    SKCoordinate location;
    int minimumZoomLevel;
    SKAnnotationView annotationView;
    SKScreenPoint offset;
    int annotationType;

    public SKAnnotation(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public void setMininumZoomLevel(int zoomLevel) {
        minimumZoomLevel = zoomLevel;
    }

    public void setAnnotationView(SKAnnotationView annotationView) {
        this.annotationView = annotationView;
    }

    public void setOffset(SKScreenPoint offset) {
        this.offset = offset;
    }

    public void setAnnotationType(int annotationType) {
        this.annotationType = annotationType;
    }
}
