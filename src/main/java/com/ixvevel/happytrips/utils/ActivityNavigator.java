package com.ixvevel.happytrips.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvevel.happytrips.BuildConfig;

/**
 * Opens screens from places that hold only a context.
 */
public class ActivityNavigator {

    private final Context mContext;

    public ActivityNavigator(Context context) {
        this.mContext = context;
    }

    /**
     * Opens the detail screen of the place with this id, over the current screen. Without a
     * detail URL the place feed URL is built from the id.
     */
    public void switchToDetailDisplay(String id, String detailUrl) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (TextUtils.isEmpty(detailUrl)) {
            detailUrl = BuildConfig.POI_FEED_URL.replace("@id", id);
        }
        ConstantFunction.openDetailFragment(mContext, id, "ps", "", detailUrl, null, null, false);
    }
}
