// Replacement for the outside feed library: gets the parsed model or the failure message.
package com.library.helpers;

import com.library.models.IModel;

public interface FeedResponseListener {
    void onSuccess(IModel model, FeedRequest feedRequest);

    void onFailure(String message);
}
