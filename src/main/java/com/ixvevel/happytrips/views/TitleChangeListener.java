package com.ixvevel.happytrips.views;

import com.library.controls.CustomViewPager;

/**
 * Page listener of SectionTabViews' pager. The sliding tab strip follows the pager by itself, so
 * a newly selected page needs nothing more here.
 */
class TitleChangeListener implements CustomViewPager.TitleChangeListner {

    TitleChangeListener(SectionTabViews view) {
    }

    @Override
    public void onTitleChanged(int position) {
    }
}
