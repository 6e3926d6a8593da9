/*
 * A place to show on the map: title, address, coordinates as strings, id, tags and a detail url.
 * Address has a setter but no getter, and travel_activity_tag has a getter but no setter, so each
 * of these moves in one direction only through this class.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class CustomMapObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private String detailUrl;
    /**
     * Coordinates are strings, so a null or non-numeric value must be handled before parsing.
     */
    private String latitude;
    private String longitude;
    private String msid;
    private String primarytag;
    private String title;
    private String travel_activity_tag;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getPrimarytag() {
        return primarytag;
    }

    public void setPrimarytag(String primarytag) {
        this.primarytag = primarytag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTravel_activity_tag() {
        return travel_activity_tag;
    }
}
