/*
 * Catches the back key on the search view, so an open suggestion list is closed first and the
 * activity does not handle back.
 */
package com.ixvevel.happytrips.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of FragmentContainerActivity's search view: back closes an open suggestion list
 * before anything else.
 */
class SearchKeyListener implements View.OnKeyListener {

    private final FragmentContainerActivity activity;

    SearchKeyListener(FragmentContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and the up event are consumed while the list shows. The list is dismissed
        // only on up, and false lets other keys pass.
        if (keyCode == KeyEvent.KEYCODE_BACK && activity.ll_search_list != null
                && activity.ll_search_list.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.dismissSearchList();
            }
            return true;
        }
        return false;
    }
}
