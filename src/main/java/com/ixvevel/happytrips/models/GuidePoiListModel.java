/*
 * Paged list result with entries under four separately named lists (cardlist, cards, guidesList,
 * items), plus a description, a web URL string and paging counters; as a FeedResultEntity it can
 * go where that type is expected. Getters hand back the stored lists themselves.
 */
package com.ixvevel.happytrips.models;

import com.ixvevel.happytrips.views.FeedResultEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GuidePoiListModel implements FeedResultEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<GuidePoiData> cardlist;
    private ArrayList<GuidePoiData> cards;
    /**
     * curpg, total and totalPages are ints, so they read 0 when never filled.
     */
    private int curpg;
    private String description;
    private ArrayList<GuidePoiData> guidesList;
    private ArrayList<GuidePoiData> items;
    private int total;
    private int totalPages;
    private String weburl;

    public ArrayList<GuidePoiData> getCardlist() {
        return cardlist;
    }

    public ArrayList<GuidePoiData> getCards() {
        return cards;
    }

    public int getCurpg() {
        return curpg;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<GuidePoiData> getGuidesList() {
        return guidesList;
    }

    public ArrayList<GuidePoiData> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getWeburl() {
        return weburl;
    }
}
