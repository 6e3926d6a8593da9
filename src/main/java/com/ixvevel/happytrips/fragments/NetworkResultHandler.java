package com.ixvevel.happytrips.fragments;

import com.google.gson.Gson;
import com.library.helpers.ErrorHelper;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.HappyTripsApplication;

import java.util.Map;

/**
 * Feed listener that splits the outcome into onSuccess and onFailure. When the request names no
 * model class and getParsedClass does, the raw answer is parsed into that class here. Subclasses
 * tell the user of failures through mErrorHelper.
 */
public abstract class NetworkResultHandler implements FeedManager.FeedListener {

    protected final ErrorHelper mErrorHelper = new ErrorHelper(HappyTripsApplication.getContext());

    public abstract Class getParsedClass();

    public abstract void onSuccess(Object response, Map<String, String> headers, String nextId, boolean isCachedData);

    /**
     * @return true when the failure was handled
     */
    public abstract boolean onFailure(int responseCode, Object error, String message, boolean isCache, Map<String, String> headers);

    @Override
    public void onFeedSuccess(FeedResponse response) {
        Object result = response.getBusinessObj();
        Class parsedClass = getParsedClass();
        if (result instanceof String && parsedClass != null && parsedClass != String.class) {
            try {
                result = new Gson().fromJson((String) result, parsedClass);
            } catch (RuntimeException e) {
                onFailure(response.getStatusCode(), e, e.getMessage(), response.isFromCache(), response.getHeaders());
                return;
            }
        }
        onSuccess(result, response.getHeaders(), null, response.isFromCache());
    }

    @Override
    public void onFeedFailure(FeedResponse response) {
        onFailure(response.getStatusCode(), response.getError(), response.getErrorMessage(),
                response.isFromCache(), response.getHeaders());
    }
}
