/*
 * The city's configuration: many plain-string settings and endpoints, the menu list, and the user
 * API list. Each of the thirty fields has a getter and none has a setter, so values come only from
 * whatever fills the fields, and any of them may be null. The model is Serializable and can be
 * passed whole.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CityMenuModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String allarticles;
    private String allguides;
    private String allmappoi;
    private String allpois;
    private String arm;
    private String armv7;
    private String city;
    private String citymsid;
    private String climate;
    private String faq;
    private String forecast;
    private String guideName;
    private String guidemapping;
    private String jsonpost;
    /**
     * Latitude and longitude are strings, so callers must parse them and handle a null or
     * non-numeric value.
     */
    private String latitude;
    private String longitude;
    private String mapnearbypoi;
    private String masterfeed;
    /**
     * getMenuList returns this list itself, so a caller's changes to it show up in the model.
     */
    private ArrayList<CityMenuItem> menuList;
    private String multiforecast;
    private String privacypolicy;
    private String searchall;
    private String skmap_v3;
    /**
     * A count stored as a string; it must be parsed before use as a number.
     */
    private String slidecount;
    private String slideshow;
    /**
     * Serializing this model also serializes this nested object, so UserApiListModel has to be
     * Serializable as well.
     */
    private UserApiListModel ssoapis;
    private String termsofuse;
    private String theme;
    private String whatsnew;
    private String x86;

    public String getAllarticles() {
        return allarticles;
    }

    public String getAllguides() {
        return allguides;
    }

    public String getAllmappoi() {
        return allmappoi;
    }

    public String getAllpois() {
        return allpois;
    }

    public String getArm() {
        return arm;
    }

    public String getArmv7() {
        return armv7;
    }

    public String getCity() {
        return city;
    }

    public String getCitymsid() {
        return citymsid;
    }

    public String getClimate() {
        return climate;
    }

    public String getFaq() {
        return faq;
    }

    public String getForecast() {
        return forecast;
    }

    public String getGuideName() {
        return guideName;
    }

    public String getGuidemapping() {
        return guidemapping;
    }

    public String getJsonpost() {
        return jsonpost;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMapnearbypoi() {
        return mapnearbypoi;
    }

    public String getMasterfeed() {
        return masterfeed;
    }

    public ArrayList<CityMenuItem> getMenuList() {
        return menuList;
    }

    public String getMultiforecast() {
        return multiforecast;
    }

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public String getSearchall() {
        return searchall;
    }

    public String getSkmap_v3() {
        return skmap_v3;
    }

    public String getSlidecount() {
        return slidecount;
    }

    public String getSlideshow() {
        return slideshow;
    }

    public UserApiListModel getSsoapis() {
        return ssoapis;
    }

    public String getTermsofuse() {
        return termsofuse;
    }

    public String getTheme() {
        return theme;
    }

    public String getWhatsnew() {
        return whatsnew;
    }

    public String getX86() {
        return x86;
    }
}
