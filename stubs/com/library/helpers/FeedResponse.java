// Replacement for the outside feed library: the feed outcome with the parsed model typed.
package com.library.helpers;

import com.android.volley.VolleyError;

import java.util.Map;

public class FeedResponse<T> extends com.library.network.feed.FeedResponse {

    public FeedResponse(boolean succeeded, String responseString, Object businessObj, int statusCode,
            VolleyError error, String errorMessage, boolean fromCache, Map<String, String> headers) {
        this.succeeded = succeeded;
        this.responseString = responseString;
        this.businessObj = businessObj;
        this.statusCode = statusCode;
        this.error = error;
        this.errorMessage = errorMessage;
        this.fromCache = fromCache;
        this.headers = headers;
    }

    @SuppressWarnings("unchecked")
    public T getResult() {
        return (T) businessObj;
    }
}
