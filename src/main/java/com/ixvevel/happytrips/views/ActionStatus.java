package com.ixvevel.happytrips.views;

/**
 * Whether a feed request handed to an IFeedHandler succeeded.
 */
public class ActionStatus {

    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    private final int status;

    public ActionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
