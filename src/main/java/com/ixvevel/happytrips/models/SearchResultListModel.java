/*
 * Groups search results into three ResultModel slots, for points of interest, guides and articles,
 * each with a getter and a setter. Every ResultModel holds three GuideDetailModel lists, so one
 * slot can carry any of the three kinds; which list is filled in each slot is decided by the
 * caller.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class SearchResultListModel {
    private ResultModel poisResult;
    private ResultModel guidesResult;
    private ResultModel articlesResult;

    public ResultModel getPoisResult() {
        return poisResult;
    }

    public void setPoisResult(ResultModel poisResult) {
        this.poisResult = poisResult;
    }

    public ResultModel getGuidesResult() {
        return guidesResult;
    }

    public void setGuidesResult(ResultModel guidesResult) {
        this.guidesResult = guidesResult;
    }

    public ResultModel getArticlesResult() {
        return articlesResult;
    }

    public void setArticlesResult(ResultModel articlesResult) {
        this.articlesResult = articlesResult;
    }

    /**
     * Setters store the caller's list references and getters return them unchanged, so a list that
     * was never set reads as null and changes to a stored list show through.
     */
    public static class ResultModel {
        private ArrayList<GuideDetailModel> poisList;
        private ArrayList<GuideDetailModel> guidesList;
        private ArrayList<GuideDetailModel> articleList;

        public ArrayList<GuideDetailModel> getPoisList() {
            return poisList;
        }

        public void setPoisList(ArrayList<GuideDetailModel> poisList) {
            this.poisList = poisList;
        }

        public ArrayList<GuideDetailModel> getGuidesList() {
            return guidesList;
        }

        public void setGuidesList(ArrayList<GuideDetailModel> guidesList) {
            this.guidesList = guidesList;
        }

        public ArrayList<GuideDetailModel> getArticleList() {
            return articleList;
        }

        public void setArticleList(ArrayList<GuideDetailModel> articleList) {
            this.articleList = articleList;
        }
    }
}
