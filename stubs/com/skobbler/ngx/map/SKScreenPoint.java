// Stand-in for the offline map SDK's point on the screen, in pixels.
package com.skobbler.ngx.map;

public class SKScreenPoint {

    final float x;
    final float y;

    public SKScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
