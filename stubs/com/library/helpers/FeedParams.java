// Replacement for the outside feed library: what one feed request asks for (URL, listener of any supported type, model class for Gson, task id, cache flags), built by the builders.
package com.library.helpers;

public class FeedParams {

    protected String url;
    protected Object listener;
    protected Class<?> modelClass;
    protected int activityTaskId;
    protected boolean toBeRefreshed;
    protected boolean toBeCached = true;

    public String getUrl() {
        return url;
    }

    public Object getListener() {
        return listener;
    }

    public Class<?> getModelClass() {
        return modelClass;
    }

    public int getActivityTaskId() {
        return activityTaskId;
    }

    public boolean isToBeRefreshed() {
        return toBeRefreshed;
    }

    public boolean isToBeCached() {
        return toBeCached;
    }

    /** A GET request. */
    public static class GetReqFeedParam extends FeedParams {
    }

    public abstract static class FeedParamBuilder {

        protected final FeedParams params;

        protected FeedParamBuilder(FeedParams params, String url, Object listener) {
            this.params = params;
            params.url = url;
            params.listener = listener;
        }

        public FeedParamBuilder setActivityTaskId(int activityTaskId) {
            params.activityTaskId = activityTaskId;
            return this;
        }

        /** The class Gson parses the body into; null hands the listener the raw string. */
        public FeedParamBuilder setModelClassForJson(Class<?> modelClass) {
            params.modelClass = modelClass;
            return this;
        }

        /** false lets a cached answer that has not expired stand in for the network. */
        public FeedParamBuilder isToBeRefreshed(boolean toBeRefreshed) {
            params.toBeRefreshed = toBeRefreshed;
            return this;
        }

        /** false keeps the answer out of the cache. */
        public FeedParamBuilder isToBeCached(boolean toBeCached) {
            params.toBeCached = toBeCached;
            return this;
        }

        public FeedParams build() {
            return params;
        }
    }

    /**
     * Builds a GET request. The listener may be any of: FeedManager.OnDataProcessed, FeedManager.FeedListener,
     * FeedManager.FeedAddListener, Volley Response.Listener, IFeedListener, interfaces.FeedListener, IFeedResponse,
     * helpers.FeedResponseListener, interfaces.FeedResponseListener, IFeedApiRequestListener, AppCueListener,
     * FeedRequest.FeedRequestListener, DefaultFeedListener.
     */
    public static class GetParamBuilder extends FeedParamBuilder {

        public GetParamBuilder(String url, Object listener) {
            super(new GetReqFeedParam(), url, listener);
        }
    }
}
