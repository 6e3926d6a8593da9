/*
 * A read-only map place with getters only: ids, title, tag, detail url, and string coordinates
 * alongside a Location object.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class CustomMapObjectNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String detailUrl;
    private String id;
    private String latitude;
    /**
     * Serializing this object also serializes the Location, so that type has to be Serializable as
     * well.
     */
    private Location location;
    private String longitude;
    private String pid;
    private String title;
    private String travel_activity_tag;

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public Location getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getTravel_activity_tag() {
        return travel_activity_tag;
    }
}
