/*
 * Holds one point-of-interest or guide entry as strings, with nested entries of the same type in
 * cards. equals and hashCode are both keyed on msid, so entries sharing an msid count as one in
 * hash sets and maps, while entries without an msid match only themselves.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GuidePoiData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agency;
    private String caption;
    private ArrayList<GuidePoiData> cards;
    private String cityid;
    private String detailurl;
    private String id;
    /**
     * Coordinates are kept as text, so any distance or map use needs parsing first.
     */
    private String latitude;
    private String longitude;
    private String msid;
    private String name;
    private String poitype;
    private String postId;
    private String primaryTag;
    private String sectionName;
    private String thumb;
    private String title;
    private String topTag;
    private String type;
    /**
     * webUrl and weburl are separate fields that differ only in case, and each is read by its own
     * getter.
     */
    private String webUrl;
    private String weburl;

    public String getAgency() {
        return agency;
    }

    public String getCaption() {
        return caption;
    }

    public ArrayList<GuidePoiData> getCards() {
        return cards;
    }

    public String getCityid() {
        return cityid;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMsid() {
        return msid;
    }

    public String getName() {
        return name;
    }

    public String getPoitype() {
        return poitype;
    }

    public String getPostId() {
        return postId;
    }

    public String getPrimaryTag() {
        return primaryTag;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * The only setter in this class, so sectionName is the one field a caller can change after the
     * object is filled.
     */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTopTag() {
        return topTag;
    }

    public String getType() {
        return type;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWeburl() {
        return weburl;
    }

    /**
     * Two entries with the same msid are the same item; without an msid only the object itself
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null msid ends here, so such entries equal only themselves through the identity check
        // above.
        if (!(o instanceof GuidePoiData) || msid == null) {
            return false;
        }
        return msid.equals(((GuidePoiData) o).msid);
    }

    @Override
    public int hashCode() {
        // Uses the identity hash when msid is null, matching the fallback in equals.
        return msid != null ? msid.hashCode() : super.hashCode();
    }
}
