package com.ixvevel.happytrips.views;

import com.library.basemodels.Response;
import com.library.managers.FeedManager;
import com.library.network.feed.FeedResponse;

/**
 * Gets the end of a feed request: the parsed model (null on failure) and the status. It is handed
 * to the feed manager as an OnDataProcessed listener.
 */
public interface IFeedHandler extends FeedManager.OnDataProcessed {

    void finish(FeedResultEntity feedEntityParam, ActionStatus status);

    @Override
    default void onDataProcessed(Response response) {
        FeedResponse feedResponse = (FeedResponse) response;
        Object model = feedResponse.getBusinessObj();
        if (feedResponse.hasSucceeded() && model instanceof FeedResultEntity) {
            finish((FeedResultEntity) model, new ActionStatus(ActionStatus.SUCCESS));
        } else {
            finish(null, new ActionStatus(ActionStatus.FAILURE));
        }
    }
}
