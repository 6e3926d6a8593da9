package com.ixvevel.happytrips.activity;

import com.library.helpers.FeedRequest;
import com.library.helpers.FeedResponse;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

/**
 * Slide-show feed answer for SlideShowActivity: stores the feed, as the home banner does, takes
 * its web URL for sharing and builds the pager. A failed request leaves the screen empty.
 */
class SlideShowFeedListener implements FeedRequest.FeedRequestListener<GuidePoiListModel> {

    private final SlideShowActivity activity;

    SlideShowFeedListener(SlideShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFeedRequestStart(FeedRequest feedRequest) {
    }

    @Override
    public void onFeedRequestSuccess(FeedResponse<GuidePoiListModel> response) {
        if (response != null && response.hasSucceeded() && response.getResult() != null) {
            GuidePoiListModel slideShowData = response.getResult();
            ConstantFunction.setSlideShowData(activity, slideShowData);
            activity.webUrl = slideShowData.getWeburl();
            activity.setPagerView(slideShowData);
        }
    }
}
