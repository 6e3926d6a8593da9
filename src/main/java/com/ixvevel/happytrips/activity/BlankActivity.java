package com.ixvevel.happytrips.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sso.library.manager.SSOManager;
import com.ixvevel.happytrips.fragments.PoiReviewFragment;

/**
 * Hosts one fragment, named by class in the intent, as its whole screen. Back from it closes the
 * activity.
 */
public class BlankActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_TAG = "tag";
    /** Arguments handed to the fragment. */
    public static final String EXTRA_ARGS = "args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                getIntent().getBundleExtra(EXTRA_ARGS));
        // Writing a review: as the signed-in user.
        if (fragment instanceof PoiReviewFragment) {
            ((PoiReviewFragment) fragment).setUser(SSOManager.getInstance().getCurrentUser());
        }
        changeFragment(fragment, getIntent().getStringExtra(EXTRA_TAG));
    }
}
