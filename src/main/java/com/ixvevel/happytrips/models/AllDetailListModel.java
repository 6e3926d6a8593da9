/*
 * Three GuideDetailModel lists: guides, places and articles. With only getters and no setters, any
 * list that is not filled stays null.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class AllDetailListModel {
    private ArrayList<GuideDetailModel> guidesList;
    private ArrayList<GuideDetailModel> poiList;
    private ArrayList<GuideDetailModel> articleList;

    public ArrayList<GuideDetailModel> getGuidesList() {
        return guidesList;
    }

    public ArrayList<GuideDetailModel> getPoiList() {
        return poiList;
    }

    public ArrayList<GuideDetailModel> getArticleList() {
        return articleList;
    }
}
