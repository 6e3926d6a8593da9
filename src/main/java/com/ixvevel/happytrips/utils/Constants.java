package com.ixvevel.happytrips.utils;

public class Constants {

    /**
     * Value of "post_object" when the detail page gets its model in the bundle under MODEL_TYPE.
     */
    public static final String MODELTYPE = "GuideDetailModel";

    /**
     * Bundle key of the model handed to the detail page.
     */
    public static final String MODEL_TYPE = "model_object";
}
