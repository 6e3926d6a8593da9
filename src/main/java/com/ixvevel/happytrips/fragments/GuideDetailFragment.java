/*
 * Shows a guide's detail screen as one multi-row list: a pager header, an optional author block,
 * an optional story description and a two-column grid of related cards. retrieveDetailModel picks
 * where the content comes from: a model passed to setDetailModel, a network feed read from
 * detailUrl, or the local database helpers keyed by msid. Each of these sources ends in
 * addGuideViews, which rebuilds the adapter rows from mGuideDetailModel. The setters should run
 * before initUIFirstTime, because it reads detailUrl, msid and the model. The share and comment
 * menu items read the same model, and the comment item picks online or offline comment data before
 * opening the review list.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.helpers.AdapterParams;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.GuideMappingHelper;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.AgencyInformationModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.ReviewCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.AuthorDetailView;
import com.ixvevel.happytrips.views.DescriptionTextViewNew;
import com.ixvevel.happytrips.views.DetailGridItemView;
import com.ixvevel.happytrips.views.GuidePagerItemView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class GuideDetailFragment extends BaseFragment {

    /**
     * Container for the populated list view; it is cleared before each new list is added, so rows
     * never stack up.
     */
    LinearLayout ll_add_views;
    ProgressBar mProgress;
    GuideDetailModel mGuideDetailModel;
    /**
     * Result of Utils.getDownloadStatus; when true, the network branch of retrieveDetailModel is
     * skipped.
     */
    private boolean isOfflineAvailable;
    /**
     * A value of 1 sends retrieveDetailModel to the database branch even when a model was passed
     * in.
     */
    private int isDownloadedDataAvailable;
    /**
     * Key used by HTDetailHelper to load the stored detail in the offline branch.
     */
    private String msid;
    private ImageView bookmark_icon;
    private boolean bookMark;
    private String guideName;

    private MultiItemListView multiItemListView;
    private MultiItemRowAdapter mMultiItemRowAdapter;
    private AdapterParams mAdapterParam;
    private ArrayList<AdapterParams> mArrListAdapterParam;
    /**
     * Grid cells built by refineGuideList; the list may end with null padding entries.
     */
    private ArrayList<GuideDetailModel> mArrayList;
    private DetailGridItemView mItemGridView;
    /**
     * Feed address used in the online branch; it is also passed to the pager view, to analytics
     * and to the review list.
     */
    String detailUrl;

    /**
     * Inflates the layout into the inherited mView field, which initUIFirstTime then searches for
     * its child views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.hotel_list_fragment, null);
        return mView;
    }

    public void setDetailUrl(String url) {
        detailUrl = url;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getMsid() {
        return msid;
    }

    /**
     * A model set here is shown as it is, unless the downloaded-once flag equals 1.
     */
    public void setDetailModel(GuideDetailModel detailModel) {
        mGuideDetailModel = detailModel;
    }

    /**
     * The progress bar and the container must be looked up before retrieveDetailModel, because
     * addGuideViews hides the one and shows the other.
     */
    @Override
    protected void initUIFirstTime() {
        mProgress = (ProgressBar) mView.findViewById(R.id.progressbar);
        ll_add_views = (LinearLayout) mView.findViewById(R.id.poi_data);
        mView.findViewById(R.id.dummyview).setVisibility(View.GONE);
        Utils.customizeProgressBar(mProgress);

        retrieveDetailModel();
    }

    private void retrieveDetailModel() {

        isOfflineAvailable = Utils.getDownloadStatus(mContext);
        // Asks the activity to rebuild its options menu once the download status is known.
        getActivity().invalidateOptionsMenu();
        isDownloadedDataAvailable = ConstantFunction.getDownloadOnceCompletedStatus(mContext);
        // Branch choice: given a model and a flag of 0, the model is shown directly; with no
        // model, an online status and a flag of 0, the feed is fetched; in any other case the
        // detail is read from the database.
        if (mGuideDetailModel != null && isDownloadedDataAvailable != 1) {
            mGuideDetailModel.setType("gs");
            addGuideViews();
        } else if (!isOfflineAvailable && isDownloadedDataAvailable != 1) {
            String url = ConstantFunction.getEncodedUrl(detailUrl);
            FeedParams feedparam;
            // The request is tagged with this fragment's hashCode as its task id and parsed into
            // GuideDetailModel, so the success callback can cast the result.
            FeedParams.FeedParamBuilder feedParamBuilder = new FeedParams.GetParamBuilder(url,
                    new FeedManager.FeedListener() {

                        public void onFeedSuccess(FeedResponse response) {
                            mGuideDetailModel = (GuideDetailModel) response.getResult();
                            addGuideViews();
                        }

                        public void onFeedFailure(FeedResponse response) {
                            ((BaseActivity) mContext).dismissProgressDialog();
                            Utils.showAlert(mContext, getString(R.string.alert),
                                    getString(R.string.err_connect_message));
                        }
                    }).setActivityTaskId(this.hashCode()).setModelClassForJson(GuideDetailModel.class).isToBeRefreshed(false);

            feedparam = feedParamBuilder.build();
            FeedManager.getInstance().executeRequest(feedparam);
        } else {

            // If getDetailData returns null, nothing is rendered and the progress bar stays
            // visible.
            mGuideDetailModel = HTDetailHelper.getInstance(mContext).getDetailData(msid);
            GuideMappingHelper mappingHelper = GuideMappingHelper.getInstance(mContext);
            if (mGuideDetailModel != null) {
                ArrayList<GuideDetailModel> mappingList = null;
                mappingList = mappingHelper.getRelatedMappings(mGuideDetailModel.getMsid());

                if (mappingList != null && mappingList.size() > 0) {
                    int listSize = mappingList.size();
                    GuideDetailModel model;
                    ArrayList<AgencyInformationModel> mAgencyList;
                    for (int i = 0; i < listSize; i++) {

                        model = mappingList.get(i);
                        // Each mapping gets its own agency list, which may stay empty.
                        mAgencyList = new ArrayList<AgencyInformationModel>(5);

                        // Agencies are collected only when a mapping has more than one card. For
                        // example, 3 cards give 3 agency entries, while a single card gives none.
                        if (model.getCards() != null && model.getCards().size() > 1) {
                            int areasListSize = model.getCards().size();

                            for (int k = 0; k < areasListSize; k++) {
                                AgencyInformationModel agencyModel = new AgencyInformationModel();
                                agencyModel.setAgencyId(model.getCards().get(k).getAgencyid());
                                agencyModel.setAgencyLogo(model.getCards().get(k).getAgencysquarelogo());
                                mAgencyList.add(agencyModel);
                            }
                        }

                        (mappingList.get(i)).setAgencyInformationModel(mAgencyList);
                    }
                    // The related mappings become the card list that addGuideViews passes to
                    // refineGuideList.
                    mGuideDetailModel.setCardList(mappingList);
                }

                mGuideDetailModel.setType("gs");
                addGuideViews();
            }
        }
    }


    /**
     * Adds rows in a fixed order (pager, author, description, grid), so the pager always comes
     * first. Each call builds a fresh list view and adapter.
     */
    final void addGuideViews() {
        // The analytics screen name is the title, or "Guide" when the title is empty; a null web
        // URL is sent as an empty string.
        if (mGuideDetailModel != null && !TextUtils.isEmpty(mGuideDetailModel.getTitle())) {
            GAScreenName.getInstance().setScreenName(
                    mGuideDetailModel.getTitle(), true, mGuideDetailModel.getWebUrl() != null ? mGuideDetailModel.getWebUrl() : "", detailUrl);
        } else
            GAScreenName.getInstance().setScreenName("Guide", true, mGuideDetailModel.getWebUrl() != null ? mGuideDetailModel.getWebUrl() : "", detailUrl);
        mProgress.setVisibility(View.GONE);
        ll_add_views.setVisibility(View.VISIBLE);
        ((BaseActivity) mContext).dismissProgressDialog();

        // A new adapter and parameter list are created on every call, so a repeated call does not
        // duplicate rows.
        initAdapterParams();
        multiItemListView = new MultiItemListView(mContext);
        multiItemListView.getListView().setDividerHeight(0);

        // mArrayList is rebuilt only when there is a card list; otherwise it keeps its earlier
        // value, which is null on the first call.
        if (mGuideDetailModel.getCardList() != null)
            refineGuideList(mGuideDetailModel.getCardList());

        GuidePagerItemView pagerItemView = new GuidePagerItemView(mContext, mGuideDetailModel);
        pagerItemView.setDetailURL(detailUrl);
        mAdapterParam = new AdapterParams("pager", pagerItemView);
        mArrListAdapterParam.add(mAdapterParam);

        // The author row needs both a name and a bio; the image may be empty.
        if (!TextUtils.isEmpty(mGuideDetailModel.getAuthor()) && !TextUtils.isEmpty(mGuideDetailModel.getAuthorbio())) {
            AuthorDetailView authorView = new AuthorDetailView(mContext, mGuideDetailModel.getAuthor(), mGuideDetailModel.getAuthorbio(), mGuideDetailModel.getAuthorimg());
            mAdapterParam = new AdapterParams("authordetails", authorView);
            mArrListAdapterParam.add(mAdapterParam);
        }

        if (!TextUtils.isEmpty(mGuideDetailModel.getStory())) {
            DescriptionTextViewNew descriptionTextView = new DescriptionTextViewNew(mContext, mGuideDetailModel.getStory(), mGuideDetailModel.getAgency());
            mAdapterParam = new AdapterParams("description", descriptionTextView);
            mArrListAdapterParam.add(mAdapterParam);
        }

        // The grid row appears only when refineGuideList kept at least one card, padding included,
        // and it is laid out in two columns.
        if (mArrayList != null && mArrayList.size() > 0) {
            mItemGridView = new DetailGridItemView(mContext);
            mItemGridView.setItemViewType("gs");
            mAdapterParam = new AdapterParams(mArrayList, mItemGridView);
            mAdapterParam.setNumOfColumn(2);
            mArrListAdapterParam.add(mAdapterParam);
        }

        if (mArrListAdapterParam != null && mArrListAdapterParam.size() > 0) {
            // There is no load-more listener, because every row is known up front.
            mMultiItemRowAdapter.setOnLoadMoreListner(null);
            mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);

            multiItemListView.setAdapter(mMultiItemRowAdapter);
            multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
            multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);

            ll_add_views.removeAllViews();
            ll_add_views.setVisibility(View.VISIBLE);
            ll_add_views.addView(multiItemListView.getPopulatedView());
        }
    }

    private void initAdapterParams() {
        mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
        mArrListAdapterParam = new ArrayList<AdapterParams>();
    }

    /**
     * Each card's type is its own type, replaced by its first nested card's type when that one is
     * non-empty. Cards with an empty type, and cards of type "cs" in any case, are dropped. For
     * example, own type "gs" with a first nested card of "CS" is dropped. Null entries are
     * skipped.
     */
    private void refineGuideList(ArrayList<GuideDetailModel> cardList) {
        mArrayList = new ArrayList<GuideDetailModel>();
        String type;
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                GuideDetailModel model = cardList.get(i);
                if (model != null) {
                    type = "";
                    if (!TextUtils.isEmpty(model.getType())) {
                        type = model.getType();
                    }
                    if (model.getCards() != null && model.getCards().size() > 0 && !TextUtils.isEmpty(model.getCards().get(0).getType()))
                        type = model.getCards().get(0).getType();
                    if (!TextUtils.isEmpty(type)) {
                        if (!type.equalsIgnoreCase("cs"))
                            mArrayList.add(model);
                    }
                }
            }

            // pad the grid with empty cells so the last row is full
            int leftOverSize = mArrayList.size() % 2;
            // Example: 5 kept cards give 5 % 2 = 1, so 2 - 1 = 1 null is appended, which makes 6
            // cells in 3 full rows.
            if (leftOverSize > 0) {
                leftOverSize = 2 - leftOverSize;
                for (int i = 0; i < leftOverSize; i++) {
                    mArrayList.add(null);
                }
            }
        }
    }

    /**
     * Hides refine and shows search, share and comment; the action bar is shown only when a
     * context is attached.
     */
    @Override
    public void optionMenuCreated(Menu menu) {
        menu.findItem(R.id.refine).setVisible(false);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.share).setVisible(true);
        menu.findItem(R.id.comment).setVisible(true);

        if (mContext != null) {
            ((BaseActivity) mContext).getSupportActionBar().show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }

    }

    /**
     * Turns off the drawer indicator and clears the title for this detail screen.
     */
    @Override
    protected void setActionBar() {


        ((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) mContext).getSupportActionBar().setTitle("");
    }

    /**
     * Share does something only once a model is loaded; its analytics label is the title, or
     * "guide" when the title is empty.
     */
    @Override
    public void actionBarItemClickEvent(MenuItem item) {

        if (item.getItemId() == R.id.share) {

            if (mGuideDetailModel != null) {

                if (mGuideDetailModel != null && !TextUtils.isEmpty(mGuideDetailModel.getTitle())) {
                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                            "Share", "Guide", mGuideDetailModel.getTitle());
                } else
                    GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent(
                            "Share", "Guide", "guide");
                Utils.sharePoiWithUtmTags(mContext, mGuideDetailModel);
            }
        } else if (item.getItemId() == R.id.comment) {
            openReviewFragment();
        }
    }

    /**
     * Uses the model's msid, falling back to the first card's msid; if both are empty, nothing
     * happens. Online, it fetches a comment-count feed; offline, it passes the stored review
     * model, which may be null.
     */
    private void openReviewFragment() {
        if (mGuideDetailModel != null) {
            String msid = "";
            if (!TextUtils.isEmpty(mGuideDetailModel.getMsid()))
                msid = mGuideDetailModel.getMsid();
            else if (mGuideDetailModel.getCards() != null && mGuideDetailModel.getCards().size() > 0)
                msid = mGuideDetailModel.getCards().get(0).getMsid();
            if (!TextUtils.isEmpty(msid)) {
                if (!(Utils.getDownloadStatus(getContext()))) {
                    // The msid is put into the comment-count URL template by replacing its
                    // placeholder. The result is then stored on the model through setReviewshow
                    // before the request is sent.
                    String commentUrl = "http://www.travelportal.example/comment_count.cms?msid=@msid&type=text&feedtype=sjson"
                            .replaceAll("@msid", msid);
                    mGuideDetailModel.setReviewshow(commentUrl);
                    String url = ConstantFunction.getEncodedUrl(commentUrl);
                    FeedParams feedparam;
                    FeedParams.FeedParamBuilder feedParamBuilder = new FeedParams.GetParamBuilder(url,
                            new FeedManager.FeedListener() {

                                public void onFeedSuccess(FeedResponse response) {
                                    ReviewCommentModel model = (ReviewCommentModel) response.getResult();
                                    getCommentCount(model);
                                }

                                public void onFeedFailure(FeedResponse response) {
                                    ((BaseActivity) mContext).dismissProgressDialog();
                                    Utils.showAlert(mContext, getString(R.string.alert), getString(R.string.err_connect_message));
                                }
                            }).setActivityTaskId(this.hashCode()).setModelClassForJson(ReviewCommentModel.class).isToBeRefreshed(false);

                    feedparam = feedParamBuilder.build();
                    FeedManager.getInstance().executeRequest(feedparam);
                } else {
                    if (mGuideDetailModel.getReviewCommentModel() != null)
                        getCommentCount(mGuideDetailModel.getReviewCommentModel());
                    else
                        getCommentCount(null);
                }
            }
        }
    }

    /**
     * Checks the download status again and chooses the review list's boolean argument. Offline, it
     * is true when the model's stored review count parses above 0; online, it is true when the
     * fetched model has at least one comment.
     */
    final void getCommentCount(ReviewCommentModel model) {
        if (Utils.getDownloadStatus(getContext())) {
            if (mGuideDetailModel.getReviewcount() != null && !TextUtils.isEmpty(mGuideDetailModel.getReviewcount().getCount())
                    && Integer.parseInt(mGuideDetailModel.getReviewcount().getCount()) > 0)
                ConstantFunction.openReviewListFragment(mContext, mGuideDetailModel, true, detailUrl);
            else
                ConstantFunction.openReviewListFragment(mContext, mGuideDetailModel, false, detailUrl);
        } else {
            if (model.getComments() != null && model.getComments().size() > 0)
                ConstantFunction.openReviewListFragment(mContext, mGuideDetailModel, true, detailUrl);
            else
                ConstantFunction.openReviewListFragment(mContext, mGuideDetailModel, false, detailUrl);
        }
    }

    /**
     * Requests a fully opaque action bar background every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActionBarBackground(255);
    }

    @Override
    protected void setActionBarBackground(int alpha) {

        Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow);
        ((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(mDrawable);
    }

    /**
     * Calls removeLastScreen on the same GAScreenName singleton that addGuideViews sets a screen
     * name on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GAScreenName.getInstance().removeLastScreen();
    }
}
