/*
 * Supplies the slide-show pager's pages on request. Each position's GuidePoiData from modifiedList
 * is rendered by SlideShowPagerItemView, and a tap passes its thumb and title to the zoom screen.
 */
package com.ixvevel.happytrips.activity;

import android.view.View;
import android.view.ViewGroup;

import com.library.controls.CustomViewPager;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.views.SlideShowPagerItemView;

/**
 * Builds SlideShowActivity's page for each position of modifiedList. Tapping a page opens its
 * image alone, with pinch to zoom.
 */
class SlideShowViewListener implements CustomViewPager.OnGetViewCalledListner {

    private final SlideShowActivity activity;

    SlideShowViewListener(SlideShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onGetViewCalled(int position, ViewGroup container) {
        // data is final so the click listener can capture it. The position must lie within
        // modifiedList.
        final GuidePoiData data = activity.modifiedList.get(position);
        // No view is passed for reuse, so each call builds a new page.
        View view = new SlideShowPagerItemView(activity, position, data).getPopulatedView(null, container);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantFunction.openSlideShowZoomActivity(activity, data.getThumb(), data.getTitle());
            }
        });
        return view;
    }
}
