package com.ixvevel.happytrips.fragments;

import android.support.v4.view.ViewPager;

/**
 * Page listener of GuidePoiListFragment's section pager. Each page carries its own tab strip with
 * its own tab marked, so nothing outside the page changes when another page is selected.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	PageChangeListener(GuidePoiListFragment owner) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
