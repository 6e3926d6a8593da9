/*
 * Shows a two-column grid of city guides and an overlay that appears when a guide is picked. When
 * the flag from Utils.getDownloadStatus is set, the list comes from locally stored master feed
 * data; otherwise it comes from a network request to the master feed URL in the stored city data.
 * initUIFirstTime sets up the views, shows the progress bar and calls getFeedData; both data paths
 * end in populateGrid. populateGrid cleans mGuideList in place through refineGuideList and swaps a
 * fresh list view into ll_parent_listview. cityGuideClick either passes the guide package name to
 * Utils.onAppIconClick for the "World" entry or fills and shows dguide_container, which a tap or
 * the back key hides again.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.helpers.AdapterParams;
import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams;
import com.library.managers.AppCueListener;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.interfaces.GuideDownloadInterface;
import com.ixvevel.happytrips.models.CityGuideItemModel;
import com.ixvevel.happytrips.models.CityGuideListModel;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.CityGuideItemView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements GuideDownloadInterface through cityGuideClick; populateGrid passes the fragment
 * itself to CityGuideItemView.
 */
public class AllGuideFragment extends BaseFragment implements GuideDownloadInterface {

    private MultiItemListView mCityListView;
    private AdapterParams mAdapterParam;
    private ArrayList<AdapterParams> mArrListAdapterParam;
    private LinearLayout ll_parent_listview;
    private ProgressBar mProgressBar;
    /**
     * Replaced by each feed result, then changed in place by refineGuideList: nulls are removed,
     * entries are added and sorted, and null padding is appended.
     */
    protected ArrayList<CityGuideItemModel> mGuideList;
    private MultiItemRowAdapter mMultiItemRowAdapter;
    RelativeLayout dguide_container;
    private View dummyView;
    /**
     * Read once in initUIFirstTime, and decides whether getFeedData uses local data or the
     * network.
     */
    private boolean isOfflineAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in mView, which initUIFirstTime and cityGuideClick search for child views, so this
        // must run first.
        mView = inflater.inflate(R.layout.city_guide, null);
        return mView;
    }

    @Override
    protected void initUIFirstTime() {
        ll_parent_listview = (LinearLayout) mView.findViewById(R.id.ll_parent_homelist);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        dguide_container = (RelativeLayout) mView.findViewById(R.id.dguide_container);


        // The dummy view is sized to ConstantFunction.getTopMargin; setActionBarBackground later
        // paints it with the same drawable as the action bar.
        dummyView = mView.findViewById(R.id.dummyview);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) dummyView.getLayoutParams();
        relativeParams.height = ConstantFunction.getTopMargin(getContext());
        dummyView.setLayoutParams(relativeParams);
        mCityListView = new MultiItemListView(mContext);
        mCityListView.getListView().setDividerHeight(0);
        mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
        mArrListAdapterParam = new ArrayList<AdapterParams>();
        isOfflineAvailable = Utils.getDownloadStatus(mContext);

        getActivity().invalidateOptionsMenu();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the download overlay when it is showing
                if (keyCode == KeyEvent.KEYCODE_BACK && dguide_container != null
                        && dguide_container.getVisibility() == View.VISIBLE) {
                    dguide_container.setVisibility(View.GONE);
                    // Returning true consumes the back press, so only the overlay closes; false
                    // lets normal back handling go on.
                    return true;
                }
                return false;
            }
        });
        Utils.customizeProgressBar(mProgressBar);

        startProgressBar();
        getFeedData(false);
    }

    private void startProgressBar() {
        if (mProgressBar != null) {
            // Clears any earlier list so only the spinner shows while data loads.
            ll_parent_listview.removeAllViews();
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    private void getFeedData(boolean isFromPullToRefresh) {
        // With local data, nothing is populated when the stored model or its item list is null or
        // empty.
        if (isOfflineAvailable) {
            CityGuideListModel guideListModel = ConstantFunction.getMasterFeedData(mContext);
            if (guideListModel != null && guideListModel.getItems() != null
                    && guideListModel.getItems().size() > 0) {
                mGuideList = guideListModel.getItems();
                populateGrid();
            }
        } else {
            CityMenuModel cityMenuItemModel = ConstantFunction.getCityData(getContext());

            // The request is made only when stored city data has a non-empty master feed URL.
            if (cityMenuItemModel != null && !TextUtils.isEmpty(cityMenuItemModel.getMasterfeed())) {
                String encoded = ConstantFunction.getEncodedUrl(cityMenuItemModel.getMasterfeed());

                // The JSON is parsed into CityGuideListModel, and the request is tagged with this
                // fragment's hashCode as its task id.
                FeedParams.FeedParamBuilder cityFeedParams = new FeedParams.GetParamBuilder(encoded,
                        new AppCueListener() {
                            @Override
                            public void onAppCueResponse(int requestId, final Object responseObject, Object obj) {

                                // Responses of any other type are ignored, and so is a model with
                                // no items.
                                if (responseObject instanceof CityGuideListModel) {
                                    CityGuideListModel liveFeedModule = (CityGuideListModel) responseObject;

                                    if (liveFeedModule.getItems() != null) {
                                        mGuideList = liveFeedModule.getItems();
                                        populateGrid();
                                    }
                                }
                            }

                            @Override
                            public void onAppCueErrorListener(int requestId, VolleyError
                                    errroObject, Object obj) {
                                // The error path reaches getResources and mContext, so it is
                                // skipped once the fragment is no longer added.
                                if (isAdded()) {
                                    hideProgressBar();
                                    Utils.showNetworkMessage(mContext,
                                            getResources().getString(R.string.common_no_internet_message));
                                }
                            }
                        }).setActivityTaskId(this.hashCode())
                        .isToBeRefreshed(false)
                        .setModelClassForJson(CityGuideListModel.class);

                FeedManager.getInstance().executeRequest(cityFeedParams.build());
            }
        }
    }

    final void populateGrid() {
        hideProgressBar();
        refineGuideList();
        // Clearing first keeps exactly one AdapterParams entry when populateGrid runs again.
        mArrListAdapterParam.clear();
        CityGuideItemView cityMenuItemView = new CityGuideItemView(mContext, this);
        mAdapterParam = new AdapterParams(mGuideList, cityMenuItemView);
        // Two columns match the padding in refineGuideList, which makes the item count even.
        mAdapterParam.setNumOfColumn(2);
        mArrListAdapterParam.add(mAdapterParam);
        mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
        mCityListView.setAdapter(mMultiItemRowAdapter);
        mCityListView.getListView().setBackgroundColor(Color.TRANSPARENT);
        mCityListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
        // Removes the previous list or leftover views before the new populated view is added.
        if (ll_parent_listview != null && ll_parent_listview.getChildCount() > 0)
            ll_parent_listview.removeAllViews();
        if (ll_parent_listview != null)
            ll_parent_listview.addView(mCityListView.getPopulatedView());
    }

    private void refineGuideList() {
        if (mGuideList != null) {
            // remove(Object) drops only the first match, so the loop repeats until no null is
            // left, including padding from an earlier call.
            while (mGuideList.contains(null)) {
                mGuideList.remove(null);
            }
            // Entries are matched through CityGuideItemModel's equals against a model holding only
            // the city "Wayanad", and that entry is taken out.
            CityGuideItemModel itemModel = new CityGuideItemModel();
            itemModel.setCity("Wayanad");
            if (mGuideList.contains(itemModel)) {
                mGuideList.remove(itemModel);
            }

            // The "World" entry carries the package name, and it is added only if an equal entry
            // is not already present.
            CityGuideItemModel cModel = new CityGuideItemModel();
            cModel.setCity("World");
            cModel.setPackagename("com.ixvevel.happytrips_guide");
            if (!mGuideList.contains(cModel)) {
                mGuideList.add(cModel);
            }

            // Sorting uses CityGuideItemModel's natural order, and it must come before the null
            // padding, since natural ordering throws on null elements.
            Collections.sort(mGuideList);
        }
        // Pad with nulls so the last row of two columns is complete
        int diff = mGuideList.size() % 2;
        if (diff > 0) {
            // For example, 5 items give 5 % 2 = 1, so 2 - 1 = 1 null is added and the grid fills 3
            // full rows; 4 items give 0, and nothing is added.
            diff = 2 - diff;
            for (int i = 0; i < diff; i++) {
                mGuideList.add(null);
            }
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // Shows the search item, which actionBarItemClickEvent handles.
        menu.findItem(R.id.guide_search).setVisible(true);

    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(true);
        ((BaseActivity) mContext).getSupportActionBar().setTitle(Utils.getSpannableString(mContext.getResources().getString(R.string.city_guide)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();
            ((BaseActivity) mContext).supportInvalidateOptionsMenu();
        }
        // The argument is not used for transparency, because the override below always sets alpha
        // to 255.
        setActionBarBackground(0);
    }

    @Override
    protected void setActionBarBackground(int alpha) {
        Drawable d = new ColorDrawable(mContext.getResources().getColor(R.color.green_new));
        // The drawable is fully opaque whatever alpha is passed in.
        d.setAlpha(255);

        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(d);

        // The same drawable on the dummy view makes the strip above the content match the action
        // bar.
        if (dummyView != null)
            dummyView.setBackgroundDrawable(d);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {
        // Only the search item is handled; it replaces this screen with GuideSearchFragment
        // through the activity.
        if(item.getItemId() == R.id.guide_search) {
            GuideSearchFragment searchFragment = new GuideSearchFragment();
            ((BaseActivity) mContext).changeFragment(searchFragment);
        }
    }

    @Override
    public void cityGuideClick(CityGuideItemModel model) {
        if(model != null) {
            // The "World" entry goes straight to Utils.onAppIconClick; every other city opens the
            // overlay instead.
            if(model.getCity().equalsIgnoreCase("World")) {
                Utils.onAppIconClick(mContext, "com.ixvevel.happytrips_guide");
            } else {
                CrossFadeImageView imageView = (CrossFadeImageView) mView.findViewById(R.id.guide_image);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView mAppName = (TextView) mView.findViewById(R.id.cga_name);
                // Puts the city name in place of the "@app" placeholder in the download_guide_name
                // string.
                String text = getString(R.string.download_guide_name).replace("@app", model.getCity());
                RelativeLayout cguide_container = (RelativeLayout) mView.findViewById(R.id.cguide_container);
                mAppName.setText(text);
                // When the guide package is already present, the two message lines are rewritten
                // to say so.
                if (Utils.checkAppExist(mContext, "com.ixvevel.happytrips_guide")) {
                    ((TextView)mView.findViewById(R.id.download_message1)).setText("Download via");
                    ((TextView)mView.findViewById(R.id.download_message2)).setText("(already installed)");
                }
                // The container, the download button and the World entry all pass the same package
                // name to Utils.onAppIconClick.
                cguide_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.onAppIconClick(mContext, "com.ixvevel.happytrips_guide");
                    }
                });


                Button downloadBtn = (Button) mView.findViewById(R.id.wg_download);
                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.onAppIconClick(mContext, "com.ixvevel.happytrips_guide");
                    }
                });
                // A tap on the overlay's own background hides it, just as the back key does.
                dguide_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dguide_container.setVisibility(View.GONE);
                    }
                });
                // The overlay stays visible until it is tapped or the back key listener set in
                // initUIFirstTime hides it.
                dguide_container.setVisibility(View.VISIBLE);
            }
        }
    }
}
