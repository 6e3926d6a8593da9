/*
 * Tracks which slide is showing by copying each selected page's index into the activity's
 * currentPosition. Scroll progress and scroll state are ignored.
 */
package com.ixvevel.happytrips.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps SlideShowActivity's currentPosition on the page shown.
 */
class SlideShowPageChangeListener implements ViewPager.OnPageChangeListener {

    private final SlideShowActivity activity;

    SlideShowPageChangeListener(SlideShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index counts from 0 in the pager's page order.
        activity.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
