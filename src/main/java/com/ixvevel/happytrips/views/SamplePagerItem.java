/*
 * Holds the indicator and divider colours of one section tab; the tab strip's colorizer reads them
 * by position when it draws.
 */
package com.ixvevel.happytrips.views;

/**
 * A tab of SectionTabViews: its indicator and divider colours.
 */
class SamplePagerItem {
    private final int mIndicatorColor;
    private final int mDividerColor;

    SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
        mIndicatorColor = indicatorColor;
        mDividerColor = dividerColor;
    }

    int getIndicatorColor() {
        return mIndicatorColor;
    }

    int getDividerColor() {
        return mDividerColor;
    }
}
