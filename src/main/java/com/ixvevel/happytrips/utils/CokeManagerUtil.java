package com.ixvevel.happytrips.utils;

import android.util.Log;

/**
 * Analytics events for the user-profile service. Each event is recorded in the log and sent
 * nowhere.
 */
public class CokeManagerUtil {

    private static final String TAG = "CokeManagerUtil";

    private static CokeManagerUtil instance;

    private CokeManagerUtil() {
    }

    public static synchronized CokeManagerUtil getInstance() {
        if (instance == null) {
            instance = new CokeManagerUtil();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label) {
        Log.d(TAG, "event: " + category + " | " + action + " | " + label);
    }

    public void sendEvent(String category, String action, String label, String mediaType) {
        Log.d(TAG, "event: " + category + " | " + action + " | " + label + " | " + mediaType);
    }
}
