/*
 * Wraps the list of map places. getArrayList returns the items field itself, or null when it was
 * not filled.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.ArrayList;

public class AllMapPoisModelNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CustomMapObjectNew> items;

    public ArrayList<CustomMapObjectNew> getArrayList() {
        return items;
    }
}
