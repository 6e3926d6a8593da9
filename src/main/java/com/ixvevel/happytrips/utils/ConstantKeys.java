package com.ixvevel.happytrips.utils;

public class ConstantKeys {

    /**
     * Intent extra: msid of the guide a list item was opened from.
     */
    public static final String KEY_PARENT_MSID = "key_parent_msid";

    /**
     * Intent extra: type code ("gs", "is", "as") of the item a list row opens.
     */
    public static final String KEY_TYPE = "key_type";
}
