// Replacement for the outside analytics library: records screens and events in memory and sends nothing.
package com.library.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsManager {

    public static final String EVENT_LOCATION_PAGE = "Location Page";

    private static GoogleAnalyticsManager instance;

    private final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized GoogleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsManager();
        }
        return instance;
    }

    public void setGoogleAnalyticsValue(String screenName) {
        recorded.add("screen:" + screenName);
    }

    public void setGoogleAnalyticsEvent(String category, String action) {
        recorded.add("event:" + category + "/" + action);
    }

    public void setGoogleAnalyticsEvent(String category, String action, String label) {
        recorded.add("event:" + category + "/" + action + "/" + label);
    }
}
