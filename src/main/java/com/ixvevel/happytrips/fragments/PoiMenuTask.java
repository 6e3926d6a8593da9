package com.ixvevel.happytrips.fragments;

/**
 * Sets GuidePoiListFragment's action bar once its options menu exists; posted with a short delay.
 */
class PoiMenuTask implements Runnable {

	private final GuidePoiListFragment owner;

	PoiMenuTask(GuidePoiListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mContext != null) {
			owner.setActionBar();
		}
	}
}
