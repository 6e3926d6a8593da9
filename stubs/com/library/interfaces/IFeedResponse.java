// Replacement for the outside feed library: gets the parsed model, or the failed FeedResponse.
package com.library.interfaces;

public interface IFeedResponse {
    void onSuccess(Object obj);

    void onFailure(Object obj);
}
