/*
 * Shows search results as a two-column grid, or a no-results message naming the query.
 * setSearchResults must be called before getNewView, because initId reads the stored list while
 * binding. setGridData removes duplicates, pads the list to an even count, and hands it to a new
 * MultiItemListView with SearchResultItemView as its row renderer. The position given at
 * construction selects the wording of the empty message.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.helpers.AdapterParams;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class SearchResultView extends BaseView {
	private MultiItemListView multiItemListView;
	private View dummyview;
	private LinearLayout list_data;
	private TextView no_search_data;
	private ArrayList<GuideDetailModel> searchResults;
	private Context mContext;
	private MultiItemRowAdapter mMultiItemRowAdapter;
	private ArrayList<AdapterParams> mArrListAdapterParam;
	private AdapterParams mAdapterParam;
	private SearchResultItemView mSearchResultItemView;
	private int position;
	private String searchQuery;
	private ProgressBar search_progress;

	public SearchResultView(Context pContext) {
		super(pContext);
	}

	/**
	 * pPosition selects the empty-result message: 0 for places, 2 for articles, any other value
	 * for guides.
	 */
	public SearchResultView(Context pContext, int pPosition, String pSearchQuery) {
		super(pContext);
		mContext = pContext;
		position = pPosition;
		searchQuery = pSearchQuery;
	}

	public void setSearchResults(ArrayList<GuideDetailModel> searchResults) {
		this.searchResults = searchResults;
	}

	@Override
	public View getNewView(int pLayoutResourceId, ViewGroup pParent) {
		View view = super.getNewView(pLayoutResourceId, pParent);

		initId(view);

		return view;
	}

	private void initId(View view) {
		dummyview = view.findViewById(R.id.dummyview);
		// The spacer is hidden here, so the results start at the top of the layout.
		dummyview.setVisibility(View.GONE);
		search_progress = (ProgressBar) view.findViewById(R.id.progressbar);
		// customizeProgressBar runs before the null check, and the bar is then hidden; searching
		// itself is not shown here.
		Utils.customizeProgressBar(search_progress);
		if (search_progress != null)
			search_progress.setVisibility(View.GONE);
		no_search_data = (TextView) view.findViewById(R.id.no_search_data);
		list_data = (LinearLayout) view.findViewById(R.id.list_data);
		// When no results were set, neither the grid nor the no-data text is shown.
		if (searchResults != null) {
			setGridData(searchResults);
		}
	}

	private void setGridData(ArrayList<GuideDetailModel> searchResults) {
		if (searchResults != null && searchResults.size() > 0) {
			// Dedupe first, then pad, so the padding null is never counted as a duplicate.
			ArrayList<GuideDetailModel> distinctResults = removeDuplicateEntry(searchResults);
			ArrayList<GuideDetailModel> dataList = refineDataList(distinctResults);
			initAdapterParams();
			multiItemListView = new MultiItemListView(mContext);
			multiItemListView.getListView().setDividerHeight(0);
			// The padded list and the item view go into one AdapterParams, which is the adapter's
			// only entry.
			mAdapterParam = new AdapterParams(dataList, mSearchResultItemView);
			mAdapterParam.setNumOfColumn(2);
			mArrListAdapterParam.add(mAdapterParam);
			mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
			multiItemListView.setAdapter(mMultiItemRowAdapter);
			multiItemListView.getListView().setBackgroundColor(
					Color.TRANSPARENT);
			multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
			list_data.setVisibility(View.VISIBLE);
			// Each call adds a new list view to list_data, so calling it twice would stack two
			// grids.
			list_data.addView(multiItemListView.getPopulatedView());
		} else {
			showNoDataText();
		}
	}

	/**
	 * Keeps the first occurrence of each model in its original order; contains uses
	 * GuideDetailModel.equals. Each item is checked against all kept ones, so the work grows with
	 * the square of the count.
	 */
	private ArrayList<GuideDetailModel> removeDuplicateEntry(
			ArrayList<GuideDetailModel> searchResults) {
		ArrayList<GuideDetailModel> distinctResults = new ArrayList<GuideDetailModel>();
		int searchResultsSize = searchResults.size();
		for (int i = 0; i < searchResultsSize; i++) {
			GuideDetailModel model = searchResults.get(i);
			if (!distinctResults.contains(model)) {
				distinctResults.add(model);
			}
		}

		return distinctResults;
	}

	private void showNoDataText() {
		no_search_data.setText(getNoSearchDataText());
		no_search_data.setVisibility(View.VISIBLE);
		list_data.setVisibility(View.GONE);
	}

	private String getNoSearchDataText() {
		// With query "tea", position 0 gives: No places found for "tea".
		if (position == 0) {
			return "No places found for \"" + searchQuery + "\"";
		} else if (position == 2) {
			return "No articles found for \"" + searchQuery + "\"";
		}
		return "No guides found for \"" + searchQuery + "\"";
	}

	// pads the list to an even size so the two-column grid fills its last row
	private ArrayList<GuideDetailModel> refineDataList(
			ArrayList<GuideDetailModel> dataList) {
		// A null list stays null; only an odd count changes, such as 5 items becoming 6 with a
		// null last cell that SearchResultItemView draws invisible.
		if (dataList == null) {
			dataList = null;
		} else if (dataList.size() % 2 != 0) {
			// This adds to the list passed in, which setGridData always gives as the fresh
			// deduplicated copy.
			dataList.add(null);
		}

		return dataList;
	}

	/**
	 * Creates a fresh adapter, parameter list and item renderer on each call, so nothing is shared
	 * between grids.
	 */
	private void initAdapterParams() {
		mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
		mArrListAdapterParam = new ArrayList<AdapterParams>();
		mSearchResultItemView = new SearchResultItemView(mContext);
	}
}
