package com.ixvevel.happytrips.activity;

import android.support.v7.widget.SearchView;

/**
 * Closing FragmentContainerActivity's search view also closes the suggestion list. Returns false,
 * so the search view still collapses.
 */
class SearchCloseListener implements SearchView.OnCloseListener {

    private final FragmentContainerActivity activity;

    SearchCloseListener(FragmentContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.dismissSearchList();
        return false;
    }
}
