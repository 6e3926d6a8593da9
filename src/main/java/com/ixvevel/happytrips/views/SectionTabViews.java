/*
 * Supplies a tabbed row for a multi-list: the constructor fills the tab list with two entries, and
 * each time the list asks for the view it inflates the search layout, configures the pager, binds
 * the sliding tab strip to that pager with a colorizer tied to this object, and hides the layout's
 * dummy view.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.controls.library.interfaces.MultiListInterfaces;
import com.library.controls.CustomViewPager;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.List;

public class SectionTabViews extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner {

    private SlidingTabLayout mSlidingTabLayout;
    private CustomViewPager mCustomViewPager;
    private View mView;
    List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();
    private CityMenuItem menuItem;

    public SectionTabViews(Context context, CityMenuItem item) {
        super(context);
        this.menuItem = item;
        intializeTabs();
    }

    @Override
    public View onGetViewCalled(View convertView, ViewGroup parent, Object data, Boolean isAllLoaded) {

        // A new layout is inflated on every call instead of reusing convertView, so the three view
        // fields always point at the most recently returned row.
        mView = LayoutInflater.from(mContext).inflate(R.layout.search_fragment, parent, false);

        mSlidingTabLayout = (SlidingTabLayout) mView.findViewById(R.id.sliding_tabs);
        mCustomViewPager = (CustomViewPager) mView.findViewById(R.id.viewpager);
        // createPagerViews dereferences mCustomViewPager, so it must run after the lookup above
        // and before the tab strip is bound to the pager.
        createPagerViews();

        mSlidingTabLayout.setViewPager(mCustomViewPager);
        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(this));

        View dummyView = mView.findViewById(R.id.dummyView);
        dummyView.setVisibility(View.GONE);

        return mView;
    }

    private void intializeTabs() {
        mTabs.add(new SamplePagerItem(
                "Guides",
                -1, Color.parseColor("#000000")));
        mTabs.add(new SamplePagerItem(
                "Guides",
                -1, Color.parseColor("#000000")));
    }

    private void createPagerViews() {
        mCustomViewPager.setTitleChangeListner(new TitleChangeListener(this));

        mCustomViewPager.setOffscreenPageLimit(2);
        mCustomViewPager.setSwipeEnabled(true);
    }

}
