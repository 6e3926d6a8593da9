package com.ixvevel.happytrips;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixvevel.wayanad_guide";
    public static final String APP_NAME = "wayanad";
    public static final String APSALAR_ATTRIBUTION_URL = "";
    public static final String ARTICLE_FEED_URL = "http://www.cityguide.example/htguideasfeed.cms?msid=@id&story=1&feedtype=sjson&tt=as";
    public static final String BUILD_TYPE = "release";
    public static final String CITY_NAME = "Wayanad";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "WayanadGuide";
    public static final Boolean IS_PLAYSTORE_BUILD = Boolean.valueOf(true);
    public static final Boolean IS_PRODUCTION_BUILD = Boolean.valueOf(true);
    public static final String GUIDE_FEED_URL = "http://www.cityguide.example/htguidegsfeed/feedtype-sjson,story-1,tt-gs,msid-@id.cms";
    public static final String ITINERARY_FEED_URL = "http://www.cityguide.example/htguideisfeed.cms?msid=@id&story=1&feedtype=sjson&tt=is";
    public static final String POI_FEED_URL = "http://www.cityguide.example/htguidepsfeed/msid-@id,story-1,feedtype-sjson,tt-ps.cms";
    public static final String SLIDE_FEED_URL = "http://www.cityguide.example/feeds/slideshowfeed.cms?feedtype=sjson&city=@location&msid=@id";
    public static final String UTM_SOURCE = "Wayanad";
    public static final Integer VERSION_INCREMENT = Integer.valueOf(43);
    public static final Integer VERSION_SEED = Integer.valueOf(1010);
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.2";
}
