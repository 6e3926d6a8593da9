package com.ixvevel.happytrips.offline.utils;

import com.ixvevel.happytrips.models.SearchResultListModel;

/**
 * Holds the last offline search result, grouped by kind, so the search screen can show it again
 * without searching the local store again. Cleared before each new search.
 */
public class OfflineSearchContainer {

    private static OfflineSearchContainer instance;
    private static SearchResultListModel allDetailListModel;

    private OfflineSearchContainer() {
    }

    public static synchronized OfflineSearchContainer getInstance() {
        if (instance == null) {
            instance = new OfflineSearchContainer();
        }
        return instance;
    }

    public static SearchResultListModel getAllDetailListModel() {
        return allDetailListModel;
    }

    public static void setAllDetailListModel(SearchResultListModel model) {
        allDetailListModel = model;
    }
}
