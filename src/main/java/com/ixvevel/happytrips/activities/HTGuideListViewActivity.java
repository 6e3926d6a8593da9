package com.ixvevel.happytrips.activities;

import android.os.Bundle;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.ConstantKeys;

/**
 * Shows the guide whose msid comes in ConstantKeys.KEY_PARENT_MSID. Back from it closes the
 * activity.
 */
public class HTGuideListViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // A guide is type "gs": opened as a shared guide link would be.
            ConstantFunction.parseSharedURL(this, "gs"
                    + getIntent().getStringExtra(ConstantKeys.KEY_PARENT_MSID));
        }
    }
}
