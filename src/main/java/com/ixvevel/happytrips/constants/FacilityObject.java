/*
 * Pairs a menu label with its Drawable icon. Both are set once at construction, and the class
 * offers no setters.
 */
package com.ixvevel.happytrips.constants;

import android.graphics.drawable.Drawable;

public class FacilityObject {
    private String menuItem;
    private Drawable drawbleID;

    public FacilityObject(String menuItem, Drawable drawbleID) {
        this.menuItem = menuItem;
        this.drawbleID = drawbleID;
    }

    public String getMenuItem() {
        return menuItem;
    }

    public Drawable getDrawbleID() {
        return drawbleID;
    }
}
