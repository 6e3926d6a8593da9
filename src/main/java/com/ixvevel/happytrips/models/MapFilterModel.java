/*
 * Serializable wrapper around a map from integer keys to strings. The setter stores the caller's
 * map and the getter returns that same map, so changes made through either side are shared.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.HashMap;

public class MapFilterModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<Integer, String> filterMap;

    public HashMap<Integer, String> getFilterMap() {
        return filterMap;
    }

    public void setFilterMap(HashMap<Integer, String> filterMap) {
        this.filterMap = filterMap;
    }
}
