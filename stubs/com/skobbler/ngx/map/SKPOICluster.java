// Stand-in for the offline map SDK's SKPOICluster, a type that SKMapSurfaceListener methods name; the
// stand-in map never produces one.
package com.skobbler.ngx.map;

public class SKPOICluster {
}
