/*
 * Wraps a list of guide detail models; getMappingList returns the items field itself.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class GuideMappingListModel {
    private ArrayList<GuideDetailModel> items;

    public ArrayList<GuideDetailModel> getMappingList() {
        return items;
    }
}
