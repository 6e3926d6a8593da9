package com.ixvevel.happytrips.constants;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Lower-case place types of the feed (poitype, primarytag, travel_activity_tag) grouped under the
 * four map and filter categories. Each set also holds its category's own name.
 */
public class PoiMappings {

    public static final HashSet<String> HOTELS_SET = new HashSet<>(Arrays.asList(
            "hotels", "hotel", "resort", "homestay", "boutique hotel", "guest house", "cottage",
            "tree house", "villa", "lodge", "plantation stay"));

    public static final HashSet<String> RESTAURANTS = new HashSet<>(Arrays.asList(
            "restaurants", "restaurant", "cafe", "bakery", "bar", "multi cuisine", "kerala cuisine",
            "vegetarian", "fast food"));

    public static final HashSet<String> SHOPPING = new HashSet<>(Arrays.asList(
            "shopping", "market", "spice shop", "handicrafts", "tea and coffee shop", "mall",
            "souvenir shop"));

    public static final HashSet<String> THINGS_TO_DO = new HashSet<>(Arrays.asList(
            "things to do", "sightseeing", "waterfall", "wildlife sanctuary", "trekking", "viewpoint",
            "lake", "dam", "cave", "temple", "church", "museum", "heritage", "adventure", "boating",
            "park", "plantation"));
}
