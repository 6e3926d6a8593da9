/*
 * Shows search results for the query set through setQuery, split into up to three tabs in a pager.
 * onAttach picks the source. For downloaded content it reuses a result model cached in
 * OfflineSearchContainer or runs a local database search through SearchSuggestionList; otherwise,
 * when the network is up, it sends a search feed request. Each path ends in createPagerViews,
 * which numbers the non-empty categories in the fixed order places, guides, articles and records
 * that numbering in searchResultMap and mTabs. The pager then asks for each page by that number,
 * and getCategorySearchResult returns the page's list. The analytics screen name switches to the
 * search screen when the view is created and is restored when the view is destroyed.
 */
package com.ixvevel.happytrips.fragments;

import android.app.Activity;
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
import android.widget.TextView;

import com.library.basemodels.Response;
import com.library.controls.CustomViewPager;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.library.managers.GoogleAnalyticsManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.NetworkStateManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.SearchResultListModel;
import com.ixvevel.happytrips.models.SearchSuggestionBaseModel;
import com.ixvevel.happytrips.offline.utils.OfflineSearchContainer;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.SearchSuggestionList;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.SearchResultView;
import com.ixvevel.happytrips.views.SlidingTabLayout;
import com.ixvevel.wayanad_guide.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * The search text. It must be set before attach, because onAttach starts the search with it.
     */
    String query;
    /**
     * Tab labels in category order: index i names the page whose category is
     * searchResultMap.get(i).
     */
    List<SamplePagerItem> mTabs = new ArrayList<SearchFragment.SamplePagerItem>();

    /**
     * The last result model passed to createPagerViews; getCategorySearchResult reads its lists
     * from here.
     */
    SearchResultListModel searchResultListModel;

    private CustomViewPager mCustomViewPager;

    private SlidingTabLayout mSlidingTabLayout;

    /**
     * Number of non-empty categories found, 0 to 3; it is both the page count and the next key for
     * searchResultMap.
     */
    private int resultCategories = 0;

    ProgressBar search_progress;

    private TextView no_search_data;

    /**
     * Maps a page index to its category key: "pois", "guides" or "articles".
     */
    HashMap<Integer, String> searchResultMap;

    OfflineSearchContainer offlineSearchContainer;
    private SearchSuggestionList searchList;
    private SearchSuggestionList.OnSuggestionChangeListener suggestionChangeListener;
    private HTDetailHelper htDetailHelper;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reset here because the search starts during attach, before any view exists.
        resultCategories = 0;
        searchResultMap = new HashMap<Integer, String>();
        offlineSearchContainer = OfflineSearchContainer.getInstance();
        if (Utils.getDownloadStatus(activity)) {
            // A cached model skips the database search; its pages are built in a posted task.
            if (OfflineSearchContainer.getAllDetailListModel() == null) {
                loadOfflineSearchResultData();
            } else {
                // posted: the views that createPagerViews fills are made after attach
                new Handler().post(() -> createPagerViews(OfflineSearchContainer.getAllDetailListModel()));
            }
        } else if (NetworkStateManager.getInstance().isNetworkAvailable()) {
            // The online search builds its feed URL from the city's menu data. With neither
            // downloaded content nor a network, nothing is requested.
            fetchSearchResult(ConstantFunction.getCityData(activity));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.search_fragment, container, false);
        // Saves the current screen name as the previous one, clears it and marks the search
        // screen; onDestroyView restores the saved name.
        GAScreenName.getInstance().setPreviousScreenName(GAScreenName.screenName);
        GAScreenName.screenName = "";
        GAScreenName.getInstance().setScreenName("Wayanad/Search", true, "", "");
        return mView;
    }

    /**
     * Searches the local database asynchronously. Results arrive through the listener, which
     * caches them in OfflineSearchContainer and builds the tabs.
     */
    private void loadOfflineSearchResultData() {
        suggestionChangeListener = new SearchSuggestionList.OnSuggestionChangeListener() {
            @Override
            public void suggestionListSizeChange(List<SearchSuggestionBaseModel> arrListSearchItems,int size) {
                // An empty batch is ignored while SearchSuggestionList's task is still running,
                // since a later callback may bring results; once the task has finished, an empty
                // batch means there are no results.
                if (arrListSearchItems == null || arrListSearchItems.size() <= 0) {
                    if(Utils.isTaskRunnng(SearchSuggestionList.class.getName())){
                        return;
                    }
                    if (search_progress != null) {
                        search_progress.setVisibility(View.GONE);
                    }
                    showNoDataText();
                } else {
                    // Converts the suggestion items into the SearchResultListModel that
                    // createPagerViews takes, the same type the online feed is parsed into.
                    OfflineSearchContainer.setAllDetailListModel(
                            searchList.getDataAsPerResultModel(arrListSearchItems));
                    createPagerViews(OfflineSearchContainer.getAllDetailListModel());
                }
            }
        };
        htDetailHelper = HTDetailHelper.getInstance(mContext);
        searchList = new SearchSuggestionList(suggestionChangeListener,htDetailHelper);
        searchList.asyncCallForData(query);
    }


    /**
     * Builds the search URL from the city's searchall template, or from a built-in template when
     * that is empty, and requests it.
     */
    private void fetchSearchResult(CityMenuModel cityMenuModel) {

        // With no city data or an empty query it returns without sending a request.
        if (cityMenuModel == null || TextUtils.isEmpty(query)) {
            return;
        }
        String searchUrl = "";

        if (!TextUtils.isEmpty(cityMenuModel.getSearchall())) {
            searchUrl = cityMenuModel.getSearchall();
        }

        if (TextUtils.isEmpty(searchUrl)) {
            searchUrl = "http://www.travelguide.example/feeds/searchfeeds.cms?query=%22@value%22&datavalue=%22@city%22&feedtype=sjson&platform=android&appver=10";

        }
        // URL-encodes the query as UTF-8; for example "tea garden" becomes "tea+garden" before it
        // replaces @value. Java always supports UTF-8, so the raw-query fallback is not expected
        // to run.
        String encodedQuery = null;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedQuery = query;
            e.printStackTrace();
        }

        // replaceAll reads its first argument as a regex; "@value" and "@city" hold no special
        // characters, so every occurrence is replaced literally.
        searchUrl = searchUrl.replaceAll("@value", encodedQuery);
        // The city placeholder is always filled with the fixed value "wayanad".
        searchUrl = searchUrl.replaceAll("@city", "wayanad");

        searchUrl = ConstantFunction.getEncodedUrl(searchUrl);

        // The response is parsed into SearchResultListModel; on failure the feed error is shown
        // and no tabs are built.
        FeedParams.FeedParamBuilder feedParams = new FeedParams.GetParamBuilder(
                searchUrl, new FeedManager.OnDataProcessed() {

            @Override
            public void onDataProcessed(Response response) {


                FeedResponse feedResponse = (FeedResponse) response;

                if (feedResponse.hasSucceeded()) {

                    // A successful response with no business object reaches createPagerViews as
                    // null and ends in the no-results text.
                    createPagerViews((SearchResultListModel) feedResponse.getBusinessObj());
                } else {
                    ConstantFunction.showFeedErrorMsg(mContext, feedResponse);
                }
            }
        }).setModelClassForJson(SearchResultListModel.class).isToBeRefreshed(true);
        FeedParams params = feedParams.build();

        FeedManager.getInstance().executeRequest(params);

    }


    /**
     * Turns a result model into pager pages, giving each non-empty category the next index in the
     * order places, guides, articles. Example: no places, 4 guides and 2 articles give
     * searchResultMap {0: "guides", 1: "articles"}, resultCategories 2 and the tabs Guides and
     * Articles, with swiping on. When no category has items, the no-results text is shown instead.
     */
    final void createPagerViews(SearchResultListModel resultListModel) {
        // Hidden on every path, whether or not there are results.
        if (search_progress != null) {
            search_progress.setVisibility(View.GONE);
        }
        searchResultListModel = resultListModel;

        if (resultListModel != null) {
            if (resultListModel.getPoisResult() != null
                    && resultListModel.getPoisResult().getPoisList() != null
                    && resultListModel.getPoisResult().getPoisList().size() > 0) {
                searchResultMap.put(resultCategories, "pois");
                resultCategories++;
                SamplePagerItem pagerItem = new SamplePagerItem("Places", Color.WHITE, Color.parseColor("#56b229"));
                mTabs.add(pagerItem);
            }
            if (resultListModel.getGuidesResult() != null
                    && resultListModel.getGuidesResult().getGuidesList() != null
                    && resultListModel.getGuidesResult().getGuidesList().size() > 0) {
                searchResultMap.put(resultCategories, "guides");
                resultCategories++;
                SamplePagerItem pagerItem = new SamplePagerItem("Guides", Color.WHITE, Color.parseColor("#56b229"));
                mTabs.add(pagerItem);
            }
            if (resultListModel.getArticlesResult() != null
                    && resultListModel.getArticlesResult().getArticleList() != null
                    && resultListModel.getArticlesResult().getArticleList().size() > 0) {
                searchResultMap.put(resultCategories, "articles");
                resultCategories++;
                SamplePagerItem pagerItem = new SamplePagerItem("Articles", Color.WHITE, Color.parseColor("#56b229"));
                mTabs.add(pagerItem);
            }
        }

        if (resultCategories > 0) {
            mCustomViewPager.setVisibility(View.VISIBLE);


            mCustomViewPager.setTitleChangeListner(new CustomViewPager.TitleChangeListner() {
                @Override
                public void onTitleChanged(int paramNo) {
                }
            });
            // Pages are built on demand from their index, which is looked up in searchResultMap to
            // pick the category list for a new SearchResultView.
            mCustomViewPager.setAdapterParams(resultCategories, new CustomViewPager.OnGetViewCalledListner() {
                @Override
                public View onGetViewCalled(int paramNo, ViewGroup container) {

                    SearchResultView searchListView = new SearchResultView(mContext,paramNo,query);

                    if (searchResultMap.containsKey(paramNo)) {
                        ArrayList<GuideDetailModel> arrListGuideDetailModel = getCategorySearchResult(searchResultMap.get(paramNo));
                        searchListView.setSearchResults(arrListGuideDetailModel);
                    }

                    return searchListView.getNewView(R.layout.guide_list_fragment, container);
                }
            });

            // Keeps every page alive off screen; there are at most three.
            mCustomViewPager.setOffscreenPageLimit(resultCategories);

            // Swiping is turned on only when there is more than one tab; with a single tab this
            // code leaves the pager's swipe setting as it was.
            if(resultCategories>1){

                mCustomViewPager.setSwipeEnabled(true);
            }
            // Assign the ViewPager to the SlidingTabLayout, so that the tab
            // strip
            // will be automatically synced as the user swipes
            mSlidingTabLayout.setViewPager(mCustomViewPager);
            // Titles are set by index from mTabs, which was filled in the same order as
            // searchResultMap.
            for (int i = 0; i < resultCategories; i++) {
                mSlidingTabLayout.setTabTitle(i, mTabs.get(i).getTitle());
            }
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            // Set a TabColorizer to customize the indicator and divider
            // colors.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return Color.WHITE;

                }

                @Override
                public int getDividerColor(int position) {
                    return Color.parseColor("#56b229");
                }

            });


        }else {
            // Reached when no category has items, which includes a null model.
            showNoDataText();
        }
    }

    @Override
    protected void initUIFirstTime() {

        mSlidingTabLayout = (SlidingTabLayout) mView.findViewById(R.id.sliding_tabs);
        mCustomViewPager = (CustomViewPager) mView.findViewById(R.id.viewpager);
        // The spacer's height comes from ConstantFunction.getTopMargin; the cast requires the
        // spacer's parent to be a LinearLayout.
        View view = mView.findViewById(R.id.dummyView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = ConstantFunction.getTopMargin(getContext());
        view.setLayoutParams(params);

        search_progress = (ProgressBar) mView.findViewById(R.id.progressbar);
        // showNoDataText writes into this view, so initUIFirstTime must have run before it.
        no_search_data = (TextView) mView.findViewById(R.id.no_search_data);
        Utils.customizeProgressBar(search_progress);
    }

    @Override
    public void optionMenuCreated(Menu menu) {
        // The action bar is shown at once; the title and drawer indicator follow 200 ms later
        // through setActionBar.
        if (mContext != null) {
            (((BaseActivity) mContext)).getSupportActionBar().show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    setActionBar();
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolours the action bar each time the fragment resumes.
        setActionBarBackground(255);
    }

    @Override
    protected void setActionBar() {
        (((BaseActivity) mContext)).getmDrawerToggle().setDrawerIndicatorEnabled(false);
        (((BaseActivity) mContext)).getSupportActionBar().setTitle("Search Result");
    }

    @Override
    protected void setActionBarBackground(int alpha) {

        ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green));

        (((BaseActivity) mContext)).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }


    /**
     * Fixed tab description: a label plus indicator and divider colours. Every tab here is made
     * with a white indicator and the same green divider.
     */
    class SamplePagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;

        SamplePagerItem(CharSequence title, int indicatorColor,
                        int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

        /**
         * @return the title which represents this tab.
         */
        CharSequence getTitle() {
            return mTitle;
        }

        /**
         * @return the color to be used for indicator on the {@link com.ixvevel.happytrips.views.SlidingTabLayout}
         */
        int getIndicatorColor() {
            return mIndicatorColor;
        }

        /**
         * @return the color to be used for the divider
         */
        int getDividerColor() {
            return mDividerColor;
        }
    }

    /**
     * Returns the list for "pois", "guides" or "articles", compared ignoring case; it returns null
     * when the model is missing, the list is null or the key is not one of these.
     */
    final ArrayList<GuideDetailModel> getCategorySearchResult(String category) {

        ArrayList<GuideDetailModel> arrListGuideDetailModel = null;

        if (searchResultListModel != null) {
            if (category.equalsIgnoreCase("pois")) {
                if (searchResultListModel.getPoisResult().getPoisList() != null) {
                    arrListGuideDetailModel = searchResultListModel.getPoisResult().getPoisList();
                }
            } else if (category.equalsIgnoreCase("articles")) {
                if (searchResultListModel.getArticlesResult().getArticleList() != null) {
                    arrListGuideDetailModel = searchResultListModel.getArticlesResult().getArticleList();
                }
            } else if (category.equalsIgnoreCase("guides")) {
                if (searchResultListModel.getGuidesResult().getGuidesList() != null) {
                    arrListGuideDetailModel = searchResultListModel.getGuidesResult().getGuidesList();
                }
            }
        }
        return arrListGuideDetailModel;
    }

    /**
     * For the query lake, the text reads: No results available for "lake".
     */
    final void showNoDataText() {
        no_search_data.setText(getNoSearchDataText());
        no_search_data.setVisibility(View.VISIBLE);
    }


    private String getNoSearchDataText() {
        return "No results available for \"" + query + "\"";
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Restores the screen name saved in onCreateView and logs a Search/Close analytics event.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GAScreenName.screenName = "";
        GAScreenName.getInstance().setScreenName(GAScreenName.getInstance().getPreviousScreenName(), false, "", "");
        GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Search", "Close");
    }

}
