package com.ixvevel.happytrips.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.adapters.CustomScrollView;
import com.ixvevel.happytrips.interfaces.ScrollViewListener;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.wayanad_guide.R;

/**
 * Base of every screen fragment. initUIFirstTime runs once for each new view; setActionBar runs
 * on every resume. The host activity hands it its options menu (optionMenuCreated) and the menu's
 * clicks (actionBarItemClickEvent).
 */
public abstract class BaseFragment extends Fragment {

    /** Argument keys of the review screens. */
    public static final String PARAM_OBJECT = "param_object";
    public static final String PARAM_NEW_COMMENT = "param_new_comment";
    public static final String PARAM_REVIEW_STATUS = "param_review_status";

    protected View mView;
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle savedInstance;
    protected int actionBarColor;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedInstance = savedInstanceState;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initUIFirstTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBar();
    }

    /** Finds and fills the views of a newly created view. */
    protected abstract void initUIFirstTime();

    /** The menu is built with every item hidden; the screen shows the ones it uses. */
    public abstract void optionMenuCreated(Menu menu);

    public abstract void actionBarItemClickEvent(MenuItem item);

    protected abstract void setActionBar();

    protected abstract void setActionBarBackground(int alpha);

    public void setActionBarColor(int color) {
        actionBarColor = color;
    }

    /** Listing fragments take the menu item they list (BaseActivity.notifyDataWithFragment). */
    public void setMenuItem(CityMenuItem menuItem) {
    }

    public boolean isContactPermissionGranted() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tints the action bar as the screen's content_scroll scrolls: setActionBarBackground gets the
     * scroll offset, up to 255.
     */
    protected void addScrollListenerContentScroll() {
        View scroll = mView == null ? null : mView.findViewById(R.id.content_scroll);
        if (scroll instanceof CustomScrollView) {
            ((CustomScrollView) scroll).setScrollViewListener(new ScrollViewListener() {
                @Override
                public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                    setActionBarBackground(Math.min(255, Math.max(0, y)));
                }
            });
        }
    }

    public void setFooterLoginContainerVisibility(int visibility, boolean remember) {
        ((BaseActivity) mContext).setFooterLoginContainerVisibility(visibility, remember);
    }
}
