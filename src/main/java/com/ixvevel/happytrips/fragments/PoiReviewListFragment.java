/*
 * Shows user reviews for one place. The host passes in the place model, the review feed URL, any
 * preloaded review model and two flags through setters, and initUIFirstTime picks a source from
 * them. For downloaded content it reads the user's own saved comment from the local database and
 * can render preloaded reviews with no request; otherwise it fetches the review feed through
 * FeedManager. Both paths end in addReviewsView, which builds a multi-row list with the saved
 * comment first and the comments after it. The add-review bar opens PoiReviewFragment, and the
 * action bar shows a cancel icon on this screen until onPause restores the back icon.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.helpers.AdapterParams;
import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.ReviewCommentModel;
import com.ixvevel.happytrips.models.UserCommentModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.OfflineCommentView;
import com.ixvevel.happytrips.views.ReviewView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class PoiReviewListFragment extends BaseFragment {

    GuideDetailModel mPoiDetailModel;

    String detailURL;

    ProgressBar mProgress;

    /**
     * Whether the place should have reviews; it chooses between rendering, fetching and showing
     * the empty message, and is passed inverted as the review status when adding a review.
     */
    boolean reviewsAvailable;

    /**
     * Passed unchanged to PoiReviewFragment as its new-comment flag.
     */
    boolean userStatus;

    private LinearLayout add_review;

    private MultiItemListView multiItemListView;
    private ReviewView mReviewView;
    private AdapterParams mAdapterParam;
    private ArrayList<AdapterParams> mArrListAdapterParam;
    private MultiItemRowAdapter mMultiItemRowAdapter;

    /**
     * Reviews to render: either set by the host for downloaded content or replaced by the parsed
     * feed response in loadPoiReviewData.
     */
    ReviewCommentModel mReviewCommentModel = null;
    private String reviewUrl;
    /**
     * Container whose children are replaced by the populated list each time addReviewsView runs.
     */
    LinearLayout ll_add_views;

    /**
     * Set to true only by checkforOfflineComments, when the locally saved comment has non-empty
     * text; nothing here sets it back to false.
     */
    private boolean isOfflineCommentAvailable;
    private UserCommentModel commentModel;

    public PoiReviewListFragment() {
    }

    /**
     * initUIFirstTime reads the values from these setters once, so a value set after it has run
     * does not change which source is shown.
     */
    public void setDetailURL(String url) {
        detailURL = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout_* attributes are not applied; every
        // later findViewById here goes through mView.
        mView = inflater.inflate(R.layout.poi_review_list, null);
        return mView;
    }

    public void setmReviewCommentModel(ReviewCommentModel model) {
        mReviewCommentModel = model;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public void setDetailData(GuideDetailModel model) {
        mPoiDetailModel = model;
    }

    public void setReviewsAvailable(boolean reviewsAvailable) {
        this.reviewsAvailable = reviewsAvailable;
    }

    public void setUserStatus(boolean userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    protected void initUIFirstTime() {
        mProgress = (ProgressBar) mView.findViewById(R.id.progressbar);
        ll_add_views = (LinearLayout) mView.findViewById(R.id.poi_review_data);
        add_review = (LinearLayout) mView.findViewById(R.id.add_review);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            add_review.setElevation(mContext.getResources().getDimension(R.dimen.elevation));
        }
        // The spacer's height comes from ConstantFunction.getTopMargin; the cast requires the
        // spacer's parent to be a RelativeLayout.
        View dummyview = mView.findViewById(R.id.dummyview);
        RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams) dummyview.getLayoutParams();
        relparams.height = ConstantFunction.getTopMargin(getContext());
        dummyview.setLayoutParams(relparams);
        Utils.customizeProgressBar(mProgress);

        // Runs only for downloaded content and needs setDetailData to have been called first,
        // because it reads the place's msid.
        if (Utils.getDownloadStatus(mContext)) {
            // the user's own comment saved in the local db
            checkforOfflineComments();
        }
        // Downloaded content with a preloaded model renders with no network request;
        // reviewsAvailable then chooses between the list and the empty message.
        if (Utils.getDownloadStatus(mContext) && mReviewCommentModel != null) {
            mProgress.setVisibility(View.GONE);
            if (reviewsAvailable) {
                addReviewsView();
            } else {
                mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);

            }
        } else if (reviewsAvailable) {
            // Reviews are expected but cannot be taken from a preloaded model, so they are
            // fetched; the progress bar stays until the response arrives.
            loadPoiReviewData();
        } else if (isOfflineCommentAvailable) {
            // Only downloaded content without a preloaded model reaches this branch, so
            // addReviewsView shows the saved comment row and, finding no comments, the empty
            // message as well.
            mProgress.setVisibility(View.GONE);

            addReviewsView();

        } else if (!reviewsAvailable && !Utils.getDownloadStatus(mContext)) {
            // Neither downloaded nor expected to have reviews: with no connection it shows the
            // not-available text, otherwise it still tries the feed.
            if(!NetworkStateManager.getInstance().isNetworkAvailable()){
                mProgress.setVisibility(View.GONE);
                TextView textView = (TextView) mView.findViewById(R.id.reviews_message);
                textView.setText(mContext.getString(R.string.reviews_not_available));
                textView.setVisibility(View.VISIBLE);
            }else {
                loadPoiReviewData();
            }
        } else {
            // Remaining case: downloaded, no preloaded model, no reviews expected and no saved
            // comment, so only the message is shown.
            mProgress.setVisibility(View.GONE);
            mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);

            if (Utils.getDownloadStatus(mContext) && !reviewsAvailable) {
                mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);
            } else if (Utils.getDownloadStatus(mContext) && !NetworkStateManager.getInstance().isNetworkAvailable()) {
                TextView textView = (TextView) mView.findViewById(R.id.reviews_message);
                textView.setText(mContext.getString(R.string.reviews_not_available));
            }
        }
        // The listener is attached on every branch, even while a fetch is still pending.
        setAddReviewClickListeners();

    }

    /**
     * Fetches the review feed. A null reviewUrl ends loading with the empty message and sends no
     * request.
     */
    private void loadPoiReviewData() {

        if (reviewUrl == null) {
            mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            return;
        }
        String encodedUrl = ConstantFunction.getEncodedUrl(reviewUrl);


        // A GET request tagged with this fragment's hashCode as the task id, parsed into
        // ReviewCommentModel, with isToBeRefreshed set.
        FeedParams.FeedParamBuilder feedParams = new FeedParams.GetParamBuilder(
                encodedUrl,
                new FeedManager.OnDataProcessed() {
                    @Override
                    public void onDataProcessed(Response response) {
                        // Runs on success and on failure, so the progress bar and the activity's
                        // progress dialog are cleared either way.
                        mProgress.setVisibility(View.GONE);
                        ll_add_views.setVisibility(View.VISIBLE);
                        ((BaseActivity) mContext).dismissProgressDialog();
                        FeedResponse feedResponse = (FeedResponse) response;

                        if (feedResponse.hasSucceeded()) {

                            mReviewCommentModel = (ReviewCommentModel) feedResponse.getBusinessObj();

                            if (mReviewCommentModel != null) {
                                addReviewsView();
                            } else {
                                // A successful response without a parsed model only shows a toast,
                                // and the container stays empty.
                                Toast.makeText(mContext, "No search result found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When no reviews were expected, a failed fetch over a working
                            // connection counts as having no reviews and shows the message; any
                            // other failure shows the feed error.
                            if (!reviewsAvailable && !Utils.getDownloadStatus(mContext) && NetworkStateManager.getInstance().isNetworkAvailable()) {
                                mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);
                            } else {
                                ConstantFunction.showFeedErrorMsg(mContext, feedResponse);
                            }
                        }
                    }
                }).setActivityTaskId(hashCode())
                .setModelClassForJson(ReviewCommentModel.class).isToBeRefreshed(true);
        FeedParams params = feedParams.build();
        FeedManager.getInstance().executeRequest(params);
    }

    /**
     * Builds a new adapter and list on each call, so repeated calls do not pile up rows. The row
     * order is fixed: the saved offline comment first, then the comment list. Example: a saved
     * comment and 3 fetched comments give two adapter params, the second carrying all 3 comments
     * for ReviewView. With neither, no list is attached and only the message shows.
     */
    final void addReviewsView() {

        initAdapterParams();
        multiItemListView = new MultiItemListView(mContext);
        multiItemListView.getListView().setDividerHeight(0);

        if (isOfflineCommentAvailable && commentModel != null) {
            OfflineCommentView comment = new OfflineCommentView(mContext, commentModel);
            mAdapterParam = new AdapterParams("offlineComment", comment);
            mArrListAdapterParam.add(mAdapterParam);
        }
        if (mReviewCommentModel != null && mReviewCommentModel.getComments() != null && mReviewCommentModel.getComments().size() > 0) {

            mReviewView = new ReviewView(mContext);
            mAdapterParam = new AdapterParams(mReviewCommentModel.getComments(), mReviewView);
            mArrListAdapterParam.add(mAdapterParam);
        } else if(mView != null && mView.findViewById(R.id.reviews_message) != null){

            // There are no comments to list, so the message is shown even when the saved comment
            // row was added above.
            mView.findViewById(R.id.reviews_message).setVisibility(View.VISIBLE);
        }
        if (mArrListAdapterParam != null && mArrListAdapterParam.size() > 0) {
            // Load-more and pull-to-refresh are both turned off, so the list shows only these
            // rows.
            mMultiItemRowAdapter.setOnLoadMoreListner(null);
            mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
            multiItemListView.setAdapter(mMultiItemRowAdapter);
            multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
            multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
            // Clearing the container first keeps a single list in it when this method runs again.
            ll_add_views.removeAllViews();
            ll_add_views.setVisibility(View.VISIBLE);
            ll_add_views.addView(multiItemListView.getPopulatedView());
        }
    }

    /**
     * Reads the user's saved comment for this place from the local database under the key
     * "user_comment"; an entry with empty text leaves the flag false.
     */
    private void checkforOfflineComments() {
        commentModel = HTDetailHelper.getInstance(getActivity()).getUserPOIDetails(
                mPoiDetailModel.getMsid(), "user_comment");
        if (commentModel != null &&
                !TextUtils.isEmpty(commentModel.getCommentText())) {
            isOfflineCommentAvailable = true;
        }
    }

    private void setAddReviewClickListeners() {
        add_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values are read at click time, so later setter calls still reach
                // PoiReviewFragment; the review status passed is the inverse of reviewsAvailable.
                Bundle bundle = new Bundle();
                bundle.putSerializable(BaseFragment.PARAM_OBJECT, mPoiDetailModel);
                bundle.putBoolean(BaseFragment.PARAM_NEW_COMMENT, userStatus);
                bundle.putBoolean(BaseFragment.PARAM_REVIEW_STATUS, !reviewsAvailable);
                Utils.startFragment(mContext, PoiReviewFragment.class.getName(), bundle);
            }
        });
    }

    /**
     * Called only from addReviewsView, before any row is added.
     */
    private void initAdapterParams() {
        mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
        mArrListAdapterParam = new ArrayList<AdapterParams>();

    }

    @Override
    public void optionMenuCreated(Menu menu) {
        if (mContext != null) {

            // The title and background are applied 200 ms later; the isAdded check skips them if
            // the fragment has left its activity by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have been left within the delay.
                    if (!isAdded())
                        return;
                    ((BaseActivity) mContext).getSupportActionBar().setTitle(Utils.getSpannableString(mContext.getResources().getString(R.string.user_reviews)));
                    setActionBarBackground(255);
                }
            }, 200);

        }
    }

    /**
     * Runs on each onResume: it sets the plain title, then setActionBarBackground, which also
     * swaps the home icon.
     */
    @Override
    protected void setActionBar() {
        ((BaseActivity) getActivity()).getSupportActionBar()
                .setTitle(mContext.getResources().getString(R.string.user_reviews));
        setActionBarBackground(0);

    }

    @Override
    protected void setActionBarBackground(int alpha) {

        // Shows the action bar, colours it green_new, turns off the drawer indicator and puts a
        // cancel icon in the home-as-up slot.
        ColorDrawable colorDrawable = new ColorDrawable(getActivity().getResources().getColor(R.color.green_new));

        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);

        ((BaseActivity) getActivity()).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        ((BaseActivity) getActivity()).getmDrawerToggle().setHomeAsUpIndicator(getActivity().getResources().getDrawable(R.drawable.ic_action_cancel));
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();


        setActionBar();
    }

    /**
     * Puts the back icon back on the activity's drawer toggle, replacing the cancel icon this
     * screen set.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) mContext).getmDrawerToggle().setHomeAsUpIndicator(mContext.getResources().getDrawable(R.drawable.ic_action_back));
    }

}
