// Replacement for the outside feed library: the answer FeedManager hands to OnDataProcessed.
package com.library.basemodels;

public class Response {

    protected boolean succeeded;

    public boolean hasSucceeded() {
        return succeeded;
    }
}
