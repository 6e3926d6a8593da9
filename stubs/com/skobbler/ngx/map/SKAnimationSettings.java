// Stand-in for the offline map SDK's animation choice; the stand-in map does not animate.
package com.skobbler.ngx.map;

public class SKAnimationSettings {

    public static final SKAnimationSettings ANIMATION_NONE = new SKAnimationSettings();
}
