package com.ixvevel.happytrips.views;

/**
 * A tab of SectionTabViews: its title with its indicator and divider colours.
 */
class SamplePagerItem {
    private final CharSequence mTitle;
    private final int mIndicatorColor;
    private final int mDividerColor;

    SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
        mTitle = title;
        mIndicatorColor = indicatorColor;
        mDividerColor = dividerColor;
    }

    CharSequence getTitle() {
        return mTitle;
    }

    int getIndicatorColor() {
        return mIndicatorColor;
    }

    int getDividerColor() {
        return mDividerColor;
    }
}
