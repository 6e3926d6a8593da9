/*
 * Holds amenity values as strings only, a subset of PoiMetaData's amenity fields, with shopping
 * where PoiMetaData has shoppingtype. It has no address, contact, coordinate, time, cuisine or
 * room fields. Unlike PoiMetaData it is not Serializable, so Java serialization of an object graph
 * holding a non-null instance fails.
 */
package com.ixvevel.happytrips.models;

public class PoiMetaDataNew {
    private String airconditioned;
    private String covercharge;
    private String dancefloor;
    private String dj;
    private String gym;
    private String hasRestaurant;
    private String karaoke;
    private String laundry;
    private String livemusic;
    private String parking;
    private String roomService;
    private String sauna;
    /**
     * shopping has no field of that name in PoiMetaData, which uses shoppingtype instead; map the
     * two by hand when converting.
     */
    private String shopping;
    private String sightseeingTours;
    private String smokingsection;
    private String spa;
    private String sports;
    private String swimmingPool;
    private String terrace;
    private String tvbigscreen;
    private String wifi;

    /**
     * Like every getter here, it returns the stored string unchanged; there are no setters, so the
     * values come only from however the object was filled.
     */
    public String getAirconditioned() {
        return airconditioned;
    }

    public String getCovercharge() {
        return covercharge;
    }

    public String getDancefloor() {
        return dancefloor;
    }

    public String getDj() {
        return dj;
    }

    public String getGym() {
        return gym;
    }

    public String getHasRestaurant() {
        return hasRestaurant;
    }

    public String getKaraoke() {
        return karaoke;
    }

    public String getLaundry() {
        return laundry;
    }

    public String getLivemusic() {
        return livemusic;
    }

    public String getParking() {
        return parking;
    }

    public String getRoomService() {
        return roomService;
    }

    public String getSauna() {
        return sauna;
    }

    public String getShopping() {
        return shopping;
    }

    public String getSightseeingTours() {
        return sightseeingTours;
    }

    public String getSmokingsection() {
        return smokingsection;
    }

    public String getSpa() {
        return spa;
    }

    public String getSports() {
        return sports;
    }

    public String getSwimmingPool() {
        return swimmingPool;
    }

    public String getTerrace() {
        return terrace;
    }

    public String getTvbigscreen() {
        return tvbigscreen;
    }

    public String getWifi() {
        return wifi;
    }
}
