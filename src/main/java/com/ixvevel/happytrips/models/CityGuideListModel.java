/*
 * Holds the list of city guides. getItems returns the field itself, or null when it was not
 * filled.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CityGuideListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CityGuideItemModel> items;

    public ArrayList<CityGuideItemModel> getItems() {
        return items;
    }
}
