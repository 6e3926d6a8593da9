/*
 * Builds each pager page on demand: a SectionListView for the page index and the owner's menu
 * item. The view is wired back to the owning fragment for tab clicks and feed results and is told
 * how many tabs there are.
 */
package com.ixvevel.happytrips.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.library.controls.CustomViewPager.OnGetViewCalledListner;
import com.ixvevel.happytrips.views.SectionListView;
import com.ixvevel.wayanad_guide.R;

class SectionPagerViewFactory implements OnGetViewCalledListner {

	private final GuidePoiListFragment owner;

	SectionPagerViewFactory(GuidePoiListFragment owner) {
		this.owner = owner;
	}

	@Override
	public View onGetViewCalled(int index, ViewGroup viewGroup) {
		SectionListView view = new SectionListView(owner.mContext, index, owner.menuItem);
		view.setSectionTabClickListener(owner);
		view.setSectionResponseListener(owner);
		view.setTabCount(owner.tabCount);
		return view.getNewView(R.layout.guide_list_fragment, viewGroup);
	}
}
