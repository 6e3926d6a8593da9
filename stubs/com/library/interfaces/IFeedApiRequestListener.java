// Replacement for the outside feed library: gets the answer wrapped in a FeedApiResponseModel (its body is null when the request failed), the task id and no passback data.
package com.library.interfaces;

import com.library.models.FeedApiResponseModel;

public interface IFeedApiRequestListener {
    void onRequestComplete(FeedApiResponseModel responseModel, int id, Object passbackData);
}
