package com.ixvevel.happytrips.activity;

import android.view.View;

/**
 * Opening FragmentContainerActivity's search view closes the drawer, so the search field and its
 * suggestions are not covered.
 */
class SearchClickListener implements View.OnClickListener {

    private final FragmentContainerActivity activity;

    SearchClickListener(FragmentContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeDrawer();
    }
}
