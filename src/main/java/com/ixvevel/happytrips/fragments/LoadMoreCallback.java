package com.ixvevel.happytrips.fragments;

import com.controls.library.adapters.SingleItemListAdapter.MultiListLoadMoreListner;

/**
 * Asks GuideListFragment's feed for the next page when the list's last row is shown;
 * FeedResponseCallback appends it.
 */
class LoadMoreCallback implements MultiListLoadMoreListner {

	private final GuideListFragment owner;

	LoadMoreCallback(GuideListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore(int curPosition) {
		owner.currentPage++;
		owner.downloadGuideList();
	}
}
