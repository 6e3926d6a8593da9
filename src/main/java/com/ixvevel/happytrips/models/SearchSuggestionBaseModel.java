/*
 * Wraps one GuideDetailModel given at construction; no method replaces it afterwards.
 */
package com.ixvevel.happytrips.models;

public class SearchSuggestionBaseModel {
    private GuideDetailModel detailModel;

    public SearchSuggestionBaseModel(GuideDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    public GuideDetailModel getDetailModel() {
        return detailModel;
    }
}
