package com.ixvevel.happytrips.views;

/**
 * Colours SectionTabViews' tab strip from its tabs' own indicator and divider colours.
 */
class TabColorizer implements SlidingTabLayout.TabColorizer {

    private final SectionTabViews sectionTabViews;

    TabColorizer(SectionTabViews view) {
        sectionTabViews = view;
    }

    @Override
    public int getIndicatorColor(int position) {
        return sectionTabViews.mTabs.get(position).getIndicatorColor();
    }

    @Override
    public int getDividerColor(int position) {
        return sectionTabViews.mTabs.get(position).getDividerColor();
    }
}
