package com.ixvevel.happytrips.activities;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

/**
 * Screen whose grid rows (DetailGridItemView) open the place they show.
 */
public class GuideDetailActivity extends BaseActivity {

    public void onListItemClick(GuideDetailModel model) {
        ConstantFunction.openDetailFragment(this, model, true);
    }
}
