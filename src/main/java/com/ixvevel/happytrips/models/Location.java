/*
 * Serializable coordinate pair kept as latitude and longitude strings with getters only, so any
 * numeric use needs parsing.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
