package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.view.View;

import com.ixvevel.happytrips.activity.BaseActivity;

/**
 * GuidePoiListFragment's map icon: opens the map of the section's places (request code 101).
 * Without the location permission it is asked for first, and executeAction opens the map when the
 * answer comes.
 */
class MapIconClickListener implements View.OnClickListener {

	private final GuidePoiListFragment owner;

	MapIconClickListener(GuidePoiListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		((BaseActivity) owner.mContext).checkPermissionStatusAndExecuteAction(
				Manifest.permission.ACCESS_FINE_LOCATION, owner.mContext, owner, 101);
	}
}
