// Replacement for the outside feed library: the outcome of one feed request (raw body, parsed model, status, error); com.library.helpers.FeedResponse extends it, so both casts hold.
package com.library.network.feed;

import com.android.volley.VolleyError;
import com.library.basemodels.Response;

import java.util.Map;

public class FeedResponse extends Response {

    protected String responseString;
    protected Object businessObj;
    protected int statusCode;
    protected VolleyError error;
    protected String errorMessage;
    protected boolean fromCache;
    protected Map<String, String> headers;

    public String getResonseString() {
        return responseString;
    }

    public Object getBusinessObj() {
        return businessObj;
    }

    /** HTTP status code, or -1 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }

    public VolleyError getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
