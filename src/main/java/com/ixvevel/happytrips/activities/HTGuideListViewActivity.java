package com.ixvevel.happytrips.activities;

import android.os.Bundle;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.ConstantKeys;

/**
 * Shows the guide whose msid comes in ConstantKeys.KEY_PARENT_MSID, as the screen of its type
 * (ConstantKeys.KEY_TYPE, a guide "gs" when none is given). Back from it closes the activity.
 */
public class HTGuideListViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Opened as a shared link of that type would be.
            String type = getIntent().getStringExtra(ConstantKeys.KEY_TYPE);
            ConstantFunction.parseSharedURL(this, (type != null ? type : "gs")
                    + getIntent().getStringExtra(ConstantKeys.KEY_PARENT_MSID));
        }
    }
}
