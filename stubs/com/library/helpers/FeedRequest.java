// Replacement for the outside feed library: one running feed request and its listener type.
package com.library.helpers;

public class FeedRequest {

    private final FeedParams feedParams;

    public FeedRequest(FeedParams feedParams) {
        this.feedParams = feedParams;
    }

    public FeedParams getFeedParams() {
        return feedParams;
    }

    /** Told when the request starts, then given the outcome (a failure has hasSucceeded() false). */
    public interface FeedRequestListener<T> {
        void onFeedRequestStart(FeedRequest feedRequest);

        void onFeedRequestSuccess(FeedResponse<T> response);
    }
}
