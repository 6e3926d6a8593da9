/*
 * Shows the detail screen for one point of interest. Callers set the detail URL, msid, optional
 * type and optionally a ready model before the view is built. initUIFirstTime binds the views and
 * then gets the model from the setter, the local database or a network feed, in that order of
 * preference. addPoiViews then fills the address, sets the travel-tips flag, records the analytics
 * screen and adds the image and info views. The menu, share and review actions read the same
 * model's first card. The info view saves to the database on stop, and the screen name is removed
 * when the view is destroyed.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.controls.CrossFadeImageView;
import com.library.helpers.FeedParams;
import com.library.interfaces.IFeedResponse;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.adapters.CustomScrollView;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.interfaces.ScrollViewListener;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.PoiMetaData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.PoiImageView;
import com.ixvevel.happytrips.views.PoiInfoView;
import com.ixvevel.wayanad_guide.R;

/**
 * The Class PoiDetailFragment simply provides views for Poi Detail
 */
public class PoiDetailFragment extends BaseFragment {

    /** The poi property layout. */
    private LinearLayout poi_detail_ll;

    /** The poi image container. */
    LinearLayout poi_image_container;

    /** The Custom scroll view. */
    CustomScrollView mCustomScrollView;

    /** The mImageView. */
    PoiImageView mImageView;

    /** The m info view. */
    private PoiInfoView mInfoView;

    /** The web url. */
    private String webUrl;

    /** The Progress bar. */
    ProgressBar mProgress;

    TextView poi_data;

    /** The m title. */
    private String mTitle;


    /** The isTravelTips if poi is for travel tips */
    private boolean isTravelTips;

    /** The actionbar flag. */
    boolean actionBarFlag;

    /** The poi image layout. */
    RelativeLayout poi_image;

    /**
     * Encoded and requested by downloadPoiDetailData, and also passed to the info view, the
     * analytics screen name and the review list.
     */
    String detailUrl;

    private DeviceResourceManager mDeviceResourceManager;

    /**
     * If setDetailModel supplies this before initUIFirstTime, no lookup or download happens;
     * otherwise it is filled from the database or the feed.
     */
    GuideDetailModel mPoiDetailModel;

    /**
     * Captured in retrieveDetailModel from Utils.getDownloadStatus; it decides whether the
     * database is tried first and is passed on to PoiInfoView.
     */
    private boolean isOfflineAvailable;

    /**
     * This icon and mapIcon are only bound here and handed to PoiInfoView, which decides how they
     * behave.
     */
    private ImageView callIcon;

    private ImageView mapIcon;

    /**
     * Key for both the database lookup of a saved detail and the insert of a freshly downloaded
     * one.
     */
    private String msid;

    private CrossFadeImageView dummy_image;

    private TextView dummy_poi_text;

    private TextView dummy_poi_name;

    /**
     * When non-empty, overrides the model's poitype in addPoiViews.
     */
    private String poitype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so any layout params on the layout's root element are not
        // applied.
        mView = inflater.inflate(R.layout.poi_detail_fragment, null);
        updateFlag();
        return mView;

    }

    private void updateFlag() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            actionBarFlag = false;
        }

    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Read when the download starts, so it must be set before initUIFirstTime whenever no model is
     * supplied.
     */
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDetailModel(GuideDetailModel mPoiDetailModel) {
        this.mPoiDetailModel = mPoiDetailModel;
    }

    public void setPoitype(String poitype) {
        this.poitype = poitype;
    }

    public void setMsid(String msid){
        this.msid = msid;
    }

    @Override
    protected void initUIFirstTime() {
        poi_image_container = (LinearLayout) mView.findViewById(R.id.poi_image_container);
        mProgress = (ProgressBar) mView.findViewById(R.id.progressbar);
        mCustomScrollView = (CustomScrollView) mView.findViewById(R.id.poi_detail_scroll);
        poi_detail_ll = (LinearLayout) mView.findViewById(R.id.poi_detail_ll);
        dummy_image = (CrossFadeImageView)mView.findViewById(R.id.dummy_image);
        dummy_poi_text = (TextView)mView.findViewById(R.id.dummy_poi_text);
        callIcon = (ImageView)mView.findViewById(R.id.call_icon);
        mapIcon = (ImageView)mView.findViewById(R.id.map_icon);

        mDeviceResourceManager = new DeviceResourceManager(mContext);
        android.view.ViewGroup.LayoutParams layoutparams = dummy_image.getLayoutParams();
        // The image height is two thirds of the screen width, multiplied before dividing: a 1080
        // px wide screen gives 2160 / 3 = 720 px.
        layoutparams.height = mDeviceResourceManager.getScreenWidth() * 2 / 3;
        dummy_image.setLayoutParams(layoutparams);
        Utils.customizeProgressBar(mProgress);
        // Runs last because the load path can call addPoiViews, which needs every view bound
        // above.
        retrieveDetailModel();
    }

    private void retrieveDetailModel(){

        // Re-read on each retrieval; invalidating the menu makes optionMenuCreated run again with
        // the current state.
        isOfflineAvailable = Utils.getDownloadStatus(mContext);
        getActivity().invalidateOptionsMenu();

        // A supplied model wins. Without offline data the detail is downloaded. With offline data
        // the database is tried by msid, and the result is stored in mPoiDetailModel through the
        // assignment in the condition. If the database has nothing, the detail is downloaded.
        if(mPoiDetailModel != null){
            addPoiViews();
        }
        else if(!isOfflineAvailable) {
            downloadPoiDetailData();
        }else if ((mPoiDetailModel = HTDetailHelper.getInstance(mContext).getDetailData(msid)) != null) {
            addPoiViews();
        } else {
            downloadPoiDetailData();
        }
    }

    private void downloadPoiDetailData(){
        String url = ConstantFunction.getEncodedUrl(detailUrl);
        // The request is tagged with this fragment's hashCode as task id, its JSON is parsed into
        // GuideDetailModel, and isToBeRefreshed is false.
        FeedParams feedParams = new FeedParams.GetParamBuilder(url, new IFeedResponse() {

            @Override
            public void onSuccess(final Object obj) {
                // Only a GuideDetailModel result is used; it is written to the database under msid
                // before it becomes the current model.
                if (obj != null && obj instanceof GuideDetailModel){
                    ConstantFunction.insertDetailDataInDb(mContext, obj, msid);
                    mPoiDetailModel = ((GuideDetailModel)obj);

                    // addPoiViews changes views, so it is posted to the UI thread from the
                    // callback.
                    PoiDetailFragment.this.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            addPoiViews();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object obj) {
                // Hides both progress indicators and shows a connection-error alert; the model
                // stays as it was.
                mProgress.setVisibility(View.GONE);
                ((BaseActivity) mContext).dismissProgressDialog();
                Utils.showAlert(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.err_connect_message));
            }
        }).setActivityTaskId(hashCode()).setModelClassForJson(GuideDetailModel.class).isToBeRefreshed(false).build();

        FeedManager.getInstance().executeRequest(feedParams);
    }

    /**
     * Adds the poi image view and info view.
     */
    final void addPoiViews() {
        // The containers are shown and the progress indicators hidden before the null check, so
        // they change even when there is no model.
        poi_image_container.setVisibility(View.VISIBLE);
        mCustomScrollView.setVisibility(View.VISIBLE);
        ((BaseActivity) mContext).dismissProgressDialog();
        mProgress.setVisibility(View.GONE);
        if (mPoiDetailModel != null){

            // The type is overwritten with "ps" every time the views are built.
            mPoiDetailModel.setType("ps");
            if (!TextUtils.isEmpty(poitype)) {
                mPoiDetailModel.setPoitype(poitype);
            }

            PoiMetaData poiData;
            // Metadata comes from the first card when cards exist; otherwise the top-level
            // metadata is used.
            if (mPoiDetailModel.getCards() == null || mPoiDetailModel.getCards().size() == 0){
                poiData = mPoiDetailModel.getPoimetadata();
            }else{
                poiData = mPoiDetailModel.getCards().get(0).getPoimetadata();
            }

            // The address is rendered as HTML; with no metadata or an empty address the text view
            // is hidden.
            if (poiData != null && !TextUtils.isEmpty(poiData.getAddress())){
                dummy_poi_text.setText(Html.fromHtml(poiData.getAddress()));
            }else{
                dummy_poi_text.setVisibility(View.GONE);
            }

            if (mPoiDetailModel.getCards() != null && mPoiDetailModel.getCards().size() > 0) {
                // A first-card type equal to "Travel Tips", ignoring case, sets the flag and
                // rebuilds the menu so that share becomes visible.
                if (mPoiDetailModel.getCards().get(0).getPoitype() != null && !TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getPoitype())
                    && mPoiDetailModel.getCards().get(0).getPoitype().equalsIgnoreCase("Travel Tips")) {
                isTravelTips = true;
                getActivity().invalidateOptionsMenu();
            }
            if(mPoiDetailModel.getCards().size() > 0 && mPoiDetailModel.getCards().get(0) != null) {
                // The screen name is the first card's title, or "POI" when that title is empty,
                // recorded with the card's web URL and the detail URL.
                webUrl = mPoiDetailModel.getCards().get(0).getWebUrl();
                if (!TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getTitle())) {
                    GAScreenName.getInstance().setScreenName(mPoiDetailModel.getCards().get(0).getTitle(), true, webUrl, detailUrl);
                }else{
                    GAScreenName.getInstance().setScreenName("POI", true, webUrl, detailUrl);
                }
            }
            }
            // The info view is added after isTravelTips is set because it copies the flag when it
            // is created.
            addPoiImageView();
            addPoiInfoView();
        }
    }

    /**
     * Adds the Poi image.
     */
    private void addPoiImageView() {
        mImageView = new PoiImageView(mContext, mPoiDetailModel);
        poi_image_container.addView(mImageView.getNewView(R.layout.poi_image_view, poi_image_container));

    }

    /**
     * Adds the Poi info views and map view.
     */
    private void addPoiInfoView() {
        // The info view receives the offline flag, both icons and the detail URL before its layout
        // is inflated into poi_detail_ll.
        mInfoView = new PoiInfoView(mContext, mPoiDetailModel, isOfflineAvailable);
        mInfoView.setIsTravelTips(isTravelTips);
        mInfoView.setCallIcon(callIcon);
        mInfoView.setMapIcon(mapIcon);
        mInfoView.setDetailUrl(detailUrl);
        poi_detail_ll.addView(mInfoView.getNewView(R.layout.poi_info_view, poi_detail_ll));

        mCustomScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView,
                                        int l, int t, int oldl, int oldt) {

            }
        });
    }

    /**
     * Modify action bar.
     *
     * @param transparentFlag
     *            the transparent flag
     */
    private void modifyActionBar(boolean transparentFlag) {

        if (transparentFlag)
            ((BaseActivity) mContext).getSupportActionBar().hide();
            else
        ((BaseActivity) mContext).getSupportActionBar().show();
    }



    @Override
    public void optionMenuCreated(Menu menu) {
        // Search and comment are always shown; share appears only once isTravelTips is true.
        menu.findItem(R.id.search).setVisible(true);

        if (isTravelTips) {
            menu.findItem(R.id.share).setVisible(true);        }
        menu.findItem(R.id.comment).setVisible(true);
        // After a 200 ms delay, devices below KitKat get the shadow drawable as the stacked action
        // bar background.
        if(mContext != null)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                ((BaseActivity) mContext).getSupportActionBar().setStackedBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow));

            }
        },200);

    }

    @Override
    public void actionBarItemClickEvent(MenuItem menuItem) {

        // Comment opens the review list. Share logs an analytics event and then shares the model.
        if (menuItem.getItemId() == R.id.comment){
            openRateReviewFragment();

        }else  if (menuItem.getItemId() == R.id.share) {
            if (mPoiDetailModel != null){
                // The share event's label is the first card's title, falling back to the model's
                // own title when that is empty.
                if(mPoiDetailModel.getCards().size() > 0 && mPoiDetailModel.getCards().get(0) != null) {
                    if (!TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getTitle())) {
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Share", "POI", mPoiDetailModel.getCards().get(0).getTitle());
                    }else{
                        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Share", "POI", mPoiDetailModel.getTitle());
                    }
                }
                Utils.sharePoiWithUtmTags(mContext, mPoiDetailModel);
            }
        }
    }

    private void openRateReviewFragment() {
        try {
            // With offline data the review list always opens. The flag passed in is true only when
            // the first card's review count parses to more than zero: "3" gives true, and "0" or
            // "" gives false. Without offline data the list opens only when reviewshow is
            // non-empty and a review count exists.
            if (Utils.getDownloadStatus(getContext())){
                if(mPoiDetailModel.getCards().get(0).getReviewcount() != null){
                    if(!TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) &&
                            Integer.parseInt(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) > 0) {
                        ConstantFunction.openReviewListFragment(mContext, mPoiDetailModel, true, detailUrl);
                    }else{
                        ConstantFunction.openReviewListFragment(mContext, mPoiDetailModel, false, detailUrl);
                    }
                }else{
                    ConstantFunction.openReviewListFragment(mContext, mPoiDetailModel, false, detailUrl);
                }
            }else{
                if(!TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getReviewshow())){
                    if(mPoiDetailModel.getCards().get(0).getReviewcount() != null){
                        if(!TextUtils.isEmpty(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) &&
                                Integer.parseInt(mPoiDetailModel.getCards().get(0).getReviewcount().getCount()) > 0) {
                            ConstantFunction.openReviewListFragment(mContext, mPoiDetailModel, true, detailUrl);
                        }else{
                            ConstantFunction.openReviewListFragment(mContext, mPoiDetailModel, false, detailUrl);
                        }
                    }
                }
            }

         } catch (Exception e){
            // Any exception ends here and shows a toast. Examples are a null model, an empty card
            // list or a count that is not a number.
            e.printStackTrace();
            Toast.makeText(mContext, "Reviews not available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setActionBar() {
        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }



    @Override
    public void onResume() {
        super.onResume();
        // Each resume scrolls back to the top, resets the action bar background and makes sure the
        // action bar is shown.
        mCustomScrollView.smoothScrollTo(0, 0);
        setActionBarBackground(0);
        modifyActionBar(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mInfoView exists only after the views have been added, so the null check covers stops
        // that happen before loading finishes.
        if (mInfoView != null)
            mInfoView.updateDb();
    }

    @Override
    protected void setActionBarBackground(int alpha) {

        // The alpha argument is not read; the shadow drawable is always set as the background.
        Drawable background = mContext.getResources()
                .getDrawable(R.drawable.actionbar_background_shadow);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(background);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the setScreenName call in addPoiViews, removing the screen recorded there.
        GAScreenName.getInstance().removeLastScreen();
    }
}
