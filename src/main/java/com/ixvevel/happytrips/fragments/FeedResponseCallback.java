package com.ixvevel.happytrips.fragments;

import android.view.View;

import com.library.basemodels.Response;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;

import java.util.ArrayList;

/**
 * Guide list feed answer for GuideListFragment. Page 1 builds the list and takes the page count;
 * a later page appends its new guides to the shown list. A failed page is asked for again on the
 * next load-more.
 */
class FeedResponseCallback implements FeedManager.OnDataProcessed {

	private final GuideListFragment owner;

	FeedResponseCallback(GuideListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDataProcessed(Response response) {
		FeedResponse feedResponse = (FeedResponse) response;
		boolean succeeded = feedResponse.hasSucceeded()
				&& feedResponse.getBusinessObj() instanceof GuidePoiListModel;
		if (owner.currentPage <= 1) {
			if (succeeded) {
				owner.listModel = (GuidePoiListModel) feedResponse.getBusinessObj();
				owner.totalpage = owner.listModel.getTotalPages();
				owner.getGuidePoiList();
			} else {
				owner.progressBar.setVisibility(View.GONE);
				ConstantFunction.showFeedErrorMsg(owner.mContext, feedResponse);
			}
			return;
		}

		owner.mMultiItemRowAdapter.setOnloadCompleted();
		if (!succeeded) {
			owner.currentPage--;
			ConstantFunction.showFeedErrorMsg(owner.mContext, feedResponse);
			return;
		}
		GuidePoiListModel moreModel = (GuidePoiListModel) feedResponse.getBusinessObj();
		owner.moreGuideList = new ArrayList<GuidePoiData>();
		owner.morePoiList = new ArrayList<GuidePoiData>();
		owner.getMoreGuidePoiList(moreModel.getCards());
		owner.getMoreGuidePoiList(moreModel.getCardlist());
		owner.getMoreGuidePoiList(moreModel.getItems());
		owner.getMoreGuidePoiList(moreModel.getGuidesList());
		// Only guides are listed on this screen, as on page 1.
		if (owner.moreGuideList.size() > 0) {
			owner.mMultiItemRowAdapter.addInAdapterItem(owner.moreGuideList, owner.mGuideListItemView);
			owner.mMultiItemRowAdapter.notifyDataSetChanged();
		}
		owner.setLoadMoreListners(owner.mMultiItemRowAdapter);
	}
}
