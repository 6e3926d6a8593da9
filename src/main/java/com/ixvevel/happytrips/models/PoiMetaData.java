/*
 * Serializable bundle of point-of-interest details: address, phone, email, website and
 * coordinates; check-in, check-out, opening hours and weekly closing; several type fields; and
 * many amenity values. Every field is a String with a getter and no setter, so amenities, prices
 * and coordinates all arrive as text and each reader decides how to interpret them.
 * GuideDetailModel keeps one in poimetadata, so this class has to stay serializable for that
 * model's serialization to succeed.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class PoiMetaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private String airconditioned;
    /**
     * A price held as free text rather than a number, so it can't be summed or compared without
     * parsing.
     */
    private String averagePriceOfBeer;
    /**
     * Check-in and check-out times are plain strings, with no parsed time type.
     */
    private String checkin;
    private String checkout;
    private String covercharge;
    private String cuisine;
    private String dancefloor;
    private String dj;
    private String email;
    private String gym;
    private String hasRestaurant;
    private String hotelType;
    private String karaoke;
    /**
     * Latitude and longitude are strings; map or distance code must parse them and handle blank
     * values.
     */
    private String latitude;
    private String laundry;
    private String livemusic;
    private String longitude;
    private String openinghours;
    private String parking;
    private String phone;
    private String roomService;
    private String roomType;
    private String sauna;
    private String shoppingtype;
    /**
     * sightseeingTours and sightseeingtype are distinct fields that differ after their shared
     * prefix; keep them apart when mapping values.
     */
    private String sightseeingTours;
    private String sightseeingtype;
    private String smokingsection;
    private String spa;
    private String sports;
    private String swimmingPool;
    private String terrace;
    private String tvbigscreen;
    private String website;
    /**
     * weeklyclosing, like openinghours, is free text, so no schedule logic can rely on a fixed
     * format.
     */
    private String weeklyclosing;
    private String wifi;

    public String getAddress() {
        return address;
    }

    public String getAirconditioned() {
        return airconditioned;
    }

    public String getAveragePriceOfBeer() {
        return averagePriceOfBeer;
    }

    public String getCheckin() {
        return checkin;
    }

    public String getCheckout() {
        return checkout;
    }

    public String getCovercharge() {
        return covercharge;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getDancefloor() {
        return dancefloor;
    }

    public String getDj() {
        return dj;
    }

    public String getEmail() {
        return email;
    }

    public String getGym() {
        return gym;
    }

    public String getHasRestaurant() {
        return hasRestaurant;
    }

    public String getHotelType() {
        return hotelType;
    }

    public String getKaraoke() {
        return karaoke;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLaundry() {
        return laundry;
    }

    public String getLivemusic() {
        return livemusic;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOpeninghours() {
        return openinghours;
    }

    public String getParking() {
        return parking;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoomService() {
        return roomService;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getSauna() {
        return sauna;
    }

    public String getShoppingtype() {
        return shoppingtype;
    }

    public String getSightseeingTours() {
        return sightseeingTours;
    }

    public String getSightseeingtype() {
        return sightseeingtype;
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

    public String getWebsite() {
        return website;
    }

    public String getWeeklyclosing() {
        return weeklyclosing;
    }

    public String getWifi() {
        return wifi;
    }
}
