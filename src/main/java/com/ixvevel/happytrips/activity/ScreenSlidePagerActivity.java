package com.ixvevel.happytrips.activity;

import android.os.Bundle;

import com.ixvevel.happytrips.utils.ConstantFunction;

/**
 * Shows the detail of one item of a list or of the search results, named by the extras "topTag"
 * (its type code: ps, gs, is, as) and "msid". Back from the detail closes the activity.
 */
public class ScreenSlidePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Type code and msid name the item the way a shared link's last segment does.
            ConstantFunction.parseSharedURL(this, getIntent().getStringExtra("topTag")
                    + getIntent().getStringExtra("msid"));
        }
    }
}
