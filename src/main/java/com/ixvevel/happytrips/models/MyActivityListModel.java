/*
 * Holds two lists from an activity response: items, each with an msid and a target entity title,
 * and response, each a MyActivityModel. No setters are shown, so both lists stay as they were
 * filled.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class MyActivityListModel {
    private ArrayList<MyActivityItem> items;
    private ArrayList<MyActivityModel> response;

    public ArrayList<MyActivityItem> getItems() {
        return items;
    }

    public ArrayList<MyActivityModel> getResponse() {
        return response;
    }

    public static class MyActivityItem {
        private String msid;
        private String titleOfTargetEntity;

        public String getMsid() {
            return msid;
        }

        public String getTitleOfTargetEntity() {
            return titleOfTargetEntity;
        }
    }
}
