/*
 * Drives the search view's suggestions. Each text change either hides the list or starts an
 * asynchronous search of the local store, whose matches return through suggestionListSizeChange.
 * There they are flattened into the activity's mSearchResultList, which backs both the adapter and
 * the item taps. The overlay list is built on first use and then only shown or hidden. All state
 * lives in FragmentContainerActivity's fields, and constructing this listener replaces the
 * activity's searchList.
 */
package com.ixvevel.happytrips.activity;

import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvevel.happytrips.adapters.SearchListViewAdapter;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.SearchResultListModel;
import com.ixvevel.happytrips.models.SearchSuggestionBaseModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.SearchSuggestionList;
import com.ixvevel.happytrips.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search view text listener of FragmentContainerActivity. A submit runs the search; while typing
 * with the offline download present, the local store is searched and its matches are listed under
 * the action bar in ll_search_list. A tapped match opens its detail screen.
 */
class SearchQueryListener implements SearchView.OnQueryTextListener,
        SearchSuggestionList.OnSuggestionChangeListener {

    /**
     * The activity whose search fields this listener reads and writes. It is set once.
     */
    private final FragmentContainerActivity activity;

    SearchQueryListener(FragmentContainerActivity activity) {
        this.activity = activity;
        // The activity built its SearchSuggestionList before any suggestion listener existed, so
        // it is rebuilt here with this one.
        activity.suggestionChangeListener = this;
        activity.searchList = new SearchSuggestionList(this, activity.htDetailHelper);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The overlay is hidden and focus cleared before the submitted search runs, so the overlay
        // is gone before results appear.
        activity.dismissSearchList();
        activity.searchView.clearFocus();
        activity.handleTextSubmit(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Suggestions come from the local store, which exists only after the offline download.
        if (TextUtils.isEmpty(newText) || !Utils.getDownloadStatus(activity)) {
            activity.dismissSearchList();
        } else {
            // The search is asynchronous. Its matches come back through suggestionListSizeChange,
            // not as a result here.
            activity.searchList.asyncCallForData(newText);
        }
        return true;
    }

    @Override
    public void suggestionListSizeChange(List<SearchSuggestionBaseModel> arrListSearchItems, int size) {
        // Matches can arrive after the user cleared the box, so an empty query hides the list even
        // when results came back.
        if (arrListSearchItems == null || arrListSearchItems.size() <= 0
                || TextUtils.isEmpty(activity.searchView.getQuery())) {
            activity.dismissSearchList();
            return;
        }
        // Matches are regrouped by kind and concatenated: places, then guides, then articles. For
        // example, two places and one article give three rows with the article last.
        SearchResultListModel resultListModel = activity.searchList.getDataAsPerResultModel(arrListSearchItems);
        // A new list is made for each result rather than clearing the old one, so the adapter
        // being replaced keeps its own list unchanged.
        activity.mSearchResultList = new ArrayList<GuideDetailModel>();
        if (resultListModel != null) {
            if (resultListModel.getPoisResult() != null && resultListModel.getPoisResult().getPoisList() != null) {
                activity.mSearchResultList.addAll(resultListModel.getPoisResult().getPoisList());
            }
            if (resultListModel.getGuidesResult() != null && resultListModel.getGuidesResult().getGuidesList() != null) {
                activity.mSearchResultList.addAll(resultListModel.getGuidesResult().getGuidesList());
            }
            if (resultListModel.getArticlesResult() != null && resultListModel.getArticlesResult().getArticleList() != null) {
                activity.mSearchResultList.addAll(resultListModel.getArticlesResult().getArticleList());
            }
        }
        // Matches that fell into no group leave the list empty, and the overlay is hidden rather
        // than shown blank.
        if (activity.mSearchResultList.size() == 0) {
            activity.dismissSearchList();
            return;
        }
        // showSearchList must run first, because it creates mListView on the first result and
        // setAdapter needs it.
        showSearchList();
        activity.mListAdapter = new SearchListViewAdapter(activity, activity.mSearchResultList);
        activity.mListView.setAdapter(activity.mListAdapter);
    }

    /**
     * The list sits over the screen just below the action bar. Its container is added to the
     * activity once and only shown or hidden afterwards.
     */
    private void showSearchList() {
        if (activity.ll_search_list == null) {
            activity.ll_search_list = new LinearLayout(activity);
            activity.ll_search_list.setOrientation(LinearLayout.VERTICAL);
            activity.ll_search_list.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin leaves the action bar, with its search view, uncovered by the
            // overlay.
            params.topMargin = ConstantFunction.getTopMargin(activity);
            activity.addContentView(activity.ll_search_list, params);
        }
        if (activity.mListView == null) {
            activity.mListView = new ListView(activity);
            // position indexes mSearchResultList, which matches the adapter's rows because both
            // are set from the same list in suggestionListSizeChange.
            activity.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GuideDetailModel model = activity.mSearchResultList.get(position);
                    activity.searchView.clearFocus();
                    activity.dismissSearchList();
                    ConstantFunction.openDetailFragment(activity, model, false);
                }
            });
            // The container is emptied so that it holds only this one list view.
            activity.ll_search_list.removeAllViews();
            activity.ll_search_list.addView(activity.mListView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // bringToFront keeps the overlay above content views added after it.
        activity.ll_search_list.bringToFront();
        activity.ll_search_list.setVisibility(View.VISIBLE);
    }
}
