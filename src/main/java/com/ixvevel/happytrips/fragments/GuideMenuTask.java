package com.ixvevel.happytrips.fragments;

/**
 * Sets GuideListFragment's action bar once its options menu exists; posted with a short delay.
 */
class GuideMenuTask implements Runnable {

	private final GuideListFragment owner;

	GuideMenuTask(GuideListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mContext != null) {
			owner.setActionBar();
		}
	}
}
