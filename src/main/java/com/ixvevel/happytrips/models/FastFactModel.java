/*
 * Read-only list of name and value string pairs: getItems returns the stored list itself, and no
 * shown method sets either field.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class FastFactModel {
    private ArrayList<FastFactData> items;

    public ArrayList<FastFactData> getItems() {
        return items;
    }

    public static class FastFactData {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
