package com.ixvevel.happytrips.fragments;

/**
 * The travel page that the home screen's travel card opens in a web view, and its action bar
 * title.
 */
public class TravelManager {

    public static final String TRAVELURL = "http://www.travelguide.example/wayanad/travel.cms";

    public static final String TRAVELACTIONBAR = "Travel";
}
