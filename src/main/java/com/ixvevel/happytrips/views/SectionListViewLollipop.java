/*
 * Builds one tab of a city section: tab 0 lists guides in one column, tab 1 lists places in a
 * two-column grid. Inflating the view starts the load at once. retrievePoiList either parses
 * stored offline JSON or requests page 1 of the section feed. Either way the result lands in
 * listModel, getGuidePoiList sorts its cards into guide and POI lists, and inflateGuidePoiList
 * builds the MultiItemListView. The load-more listener shares currentPage and totalpage with the
 * first load and appends later pages to the adapter. Story, thumbnail, map points and scroll go
 * out through SectionResponseListener.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.adapters.SingleItemListAdapter;
import com.controls.library.helpers.AdapterParams;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.db.helper.ImageMappingHelper;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

import com.google.gson.Gson;

public class SectionListViewLollipop extends BaseView {

	/**
	 * Guide items (types as, gs, is) of the list being built; cleared and refilled per page during
	 * load-more.
	 */
	private ArrayList<GuidePoiData> mGuideList;
	/**
	 * Place items of the current list; after inflation this holds the deduplicated, even-padded
	 * list from removeDuplicateEntries.
	 */
	private ArrayList<GuidePoiData> mPoiList;
	/**
	 * Every POI added so far across all pages, used by getMoreGuidePoiList so a later page cannot
	 * re-add a place already shown.
	 */
	private ArrayList<GuidePoiData> totalPoiList;
	MultiItemRowAdapter mMultiItemRowAdapter;
	ArrayList<AdapterParams> mArrListAdapterParam;
	SectionPoiItemView mItemGridView;
	SectionGuideListItemView mGuideListItemView;
	AdapterParams mAdapterParam;
	Context mContext;
	/**
	 * 0 selects the guides tab, 1 the places tab; it decides which list is shown, whether POIs go
	 * to the map and whether the map icon appears.
	 */
	int position;
	private CityMenuItem menuItem;
	SectionResponseListener sectionResponseListener;
	GuidePoiListModel listModel;
	private ImageView map_icon;
	/**
	 * Section description from the last model that had one; also sent to the listener through
	 * setStory.
	 */
	String story = "";
	

	/**
	 * Set this before getNewView if the offline path should reach the listener, because that path
	 * runs synchronously inside getNewView.
	 */
	public void setSectionResponseListener(
			SectionResponseListener sectionResponseListener) {
		this.sectionResponseListener = sectionResponseListener;
	}

	public SectionListViewLollipop(Context context) {
		super(context);
	}

	/**
	 * menuItem supplies both the section name and the feed URL, so a null menuItem means nothing
	 * is downloaded.
	 */
	public SectionListViewLollipop(Context context, int position,
			CityMenuItem menuItem) {
		super(context);
		this.mContext = context;
		this.position = position;
		this.menuItem = menuItem;
	}

	private View view;
	private MultiItemListView multiItemListView;
	private ProgressBar search_progress;
	private boolean isOfflineAvailable;

	@Override
	public View getNewView(int layoutId, ViewGroup parent) {
		// Inflating also looks up the child views and starts loading through initId, so the
		// listener should already be in place.
		view = super.getNewView(layoutId, parent);
		initId(view);
		return view;
	}

	private LinearLayout poi_data;

	private void initId(View view) {
		poi_data = (LinearLayout) view.findViewById(R.id.list_data);
		search_progress = (ProgressBar) view.findViewById(R.id.progressbar);
		map_icon = (ImageView) view.findViewById(R.id.map_icon);
		Utils.customizeProgressBar(search_progress);
		retrievePoiList();

	}

	
	private void retrievePoiList() {
		// The stored download flag chooses the source: stored JSON when true, the network when
		// false.
		isOfflineAvailable = com.ixvevel.happytrips.utils.Utils.getDownloadStatus(mContext);
		if (isOfflineAvailable) {
			Gson jsonParser = new Gson();
			String offlineListData = ConstantFunction.getCityMenuListItemData(
					mContext, menuItem.getName());

			// If stored data is missing for this section, a toast is shown and the code falls back
			// to the paged network feed.
			if (!TextUtils.isEmpty(offlineListData)) {
				try {
					listModel = jsonParser.fromJson(
							offlineListData, GuidePoiListModel.class);
					if (listModel.getDescription() != null) {
						story = listModel.getDescription();
						if (sectionResponseListener != null) {
							sectionResponseListener.setStory(story);
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "Something went wrong.",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// Runs even if parsing threw; listModel then keeps its earlier value (null on a
				// first load), and getGuidePoiList draws nothing when it is null.
				getGuidePoiList();
			} else {
				Toast.makeText(
						mContext,
						"Data not downloaded successfully. Please download data offline."
								+ "Fetching data from server.",
						Toast.LENGTH_LONG).show();
				// Paging restarts so that getFeedUrl asks for page 1.
				currentPage = 1;
				totalpage = 0;

				downloadPoiList();
			}

		} else {
			currentPage = 1;
			totalpage = 0;
			downloadPoiList();
		}

	}

	private void downloadPoiList() {

		// Without a feed URL no request is made and the progress bar stays on screen.
		if (menuItem != null
				&& !TextUtils.isEmpty(menuItem.getGuidepoilist())) {

			String feedurl = getFeedUrl();

			FeedParamBuilder feedParamBuilderObj = new GetParamBuilder(
					ConstantFunction.getEncodedUrl(feedurl),
					new IFeedHandler() {
						@Override
						public void finish(
								FeedResultEntity feedEntityParam,
								ActionStatus status) {
							// The spinner is hidden and old rows removed before the status check,
							// so a failed request leaves an empty area.
							search_progress.setVisibility(View.GONE);
							poi_data.removeAllViews();
							if (status.getStatus() == ActionStatus.SUCCESS
									&& feedEntityParam != null) {
								listModel = (GuidePoiListModel) feedEntityParam;
								if (listModel.getDescription() != null) {
									story = listModel.getDescription();
									if (sectionResponseListener != null) {
										sectionResponseListener
												.setStory(story);
									}
								}
								// 80 items per page, as requested in getFeedUrl
								currentPage = listModel.getCurpg();
								int total = listModel.getTotal();
								// Rounds up to whole pages, for example total 170 gives 170 / 80 =
								// 2, remainder 10, so totalpage becomes 3.
								totalpage = total / 80;
								if (total % 80 > 0) {
									totalpage += 1;
								}
								getGuidePoiList();
							}

						}
					}).setActivityTaskId(hashCode())
					.setModelClassForJson(GuidePoiListModel.class)
					.isToBeRefreshed(false);
			FeedManager.getInstance()
					.executeRequest(feedParamBuilderObj.build());
		}
	}

	/**
	 * Rebuilds all three lists from scratch on every call, so calling it twice does not double the
	 * rows.
	 */
	final void getGuidePoiList() {
		search_progress.setVisibility(View.GONE);
		poi_data.removeAllViews();
		if (listModel != null) {
			mGuideList = new ArrayList<GuidePoiData>();
			mPoiList = new ArrayList<GuidePoiData>();
			totalPoiList = new ArrayList<GuidePoiData>();
			// Cards, then cardlist, then items are merged in that order; an item already present
			// in an earlier group is kept only once.
			addGuidePoiList(listModel.getCards());
			addGuidePoiList(listModel.getCardlist());
			addGuidePoiList(listModel.getItems());
			inflateGuidePoiList();
		}
	}

		
	/**
	 * Hold only the new guides or places from one load-more page, before they are appended to the
	 * adapter.
	 */
	ArrayList<GuidePoiData> moreGuideList, morePoiList;
	SingleItemListAdapter.MultiListLoadMoreListner moreCalledListner = new SingleItemListAdapter.MultiListLoadMoreListner() {

		@Override
		public void onLoadMore(int curPosition) {
			// Incremented before getFeedUrl so the request asks for the next page; the server's
			// curpg then overwrites it when the reply arrives.
			currentPage++;
			moreGuideList = new ArrayList<GuidePoiData>();
			morePoiList = new ArrayList<GuidePoiData>();
			String feedUrl = getFeedUrl();
			FeedParamBuilder feedParamBuilderObj = new GetParamBuilder(
					ConstantFunction.getEncodedUrl(feedUrl),
					new IFeedHandler() {
						@Override
						public void finish(
								FeedResultEntity feedEntityParam,
								ActionStatus status) {
							// Ends the adapter's loading state first, whatever the outcome, so a
							// failed page does not leave it waiting.
							mMultiItemRowAdapter.setOnloadCompleted();
							if (status.getStatus() == ActionStatus.SUCCESS
									&& feedEntityParam != null) {
								GuidePoiListModel mListModel = (GuidePoiListModel) feedEntityParam;
								if (listModel != null) {
									mGuideList.clear();
									mPoiList.clear();

									getMoreGuidePoiList(mListModel.getCards());
									getMoreGuidePoiList(mListModel.getCardlist());
									getMoreGuidePoiList(mListModel.getItems());

									// Only the list matching this tab is appended. The adapter is
									// read back from the list view so the append reaches the one
									// actually on screen.
									if (position == 0 && moreGuideList != null
											&& mGuideListItemView != null
											&& mMultiItemRowAdapter != null
											&& mArrListAdapterParam != null) {
										mMultiItemRowAdapter = (MultiItemRowAdapter) multiItemListView
												.getAdapter();
										if (mMultiItemRowAdapter != null) {
											mMultiItemRowAdapter.addInAdapterItem(
															moreGuideList,
															mGuideListItemView);
											mMultiItemRowAdapter
													.notifyDataSetChanged();
										}
									}

									if (position == 1 && morePoiList != null
											&& mItemGridView != null
											&& mMultiItemRowAdapter != null
											&& mArrListAdapterParam != null) {
										mMultiItemRowAdapter = (MultiItemRowAdapter) multiItemListView
												.getAdapter();
										if (mMultiItemRowAdapter != null) {

											mMultiItemRowAdapter.addInAdapterItem(
															morePoiList,
															mItemGridView);

											mMultiItemRowAdapter
													.notifyDataSetChanged();
										}
									}
								}
								
								// Paging is recomputed from this page's reply, and
								// setLoadMoreListners then detaches load-more once currentPage
								// reaches totalpage.
								currentPage = mListModel.getCurpg();
								int total = mListModel.getTotal();
								totalpage = total / 80;
								if (total % 80 > 0) {
									totalpage += 1;
								}
								setLoadMoreListners(mMultiItemRowAdapter);
							}

						}

					}).setActivityTaskId(hashCode())
					.setModelClassForJson(GuidePoiListModel.class);

			FeedManager.getInstance()
					.executeRequest(feedParamBuilderObj.build());

		}

	};

	/**
	 * Appends the page size and page number to the section feed URL; with currentPage 2 the URL
	 * ends in &ppg=80&pg=2.
	 */
	final String getFeedUrl() {

		String normal_url = (menuItem.getGuidepoilist())
				+ "&ppg=<ppg>&pg=<curpg>";
		String new_url = normal_url.replace("<ppg>", "80").replace("<curpg>",
				String.valueOf(currentPage));
		return new_url;
	}

	/**
	 * Sorts one load-more page into moreGuideList and morePoiList by type: as, gs and is are
	 * guides, cs is skipped, and any other type is a place.
	 */
	final void getMoreGuidePoiList(ArrayList<GuidePoiData> list) {

		if (list == null || list.size() <= 0)
			return;

		int max = list.size();
		for (int i = 0; i < max; i++) {
			GuidePoiData poi = list.get(i);
			if (poi == null || TextUtils.isEmpty(poi.getType()))
				continue;
			String contentType = poi.getType();
			if (contentType.equalsIgnoreCase("as")
					|| contentType.equalsIgnoreCase("gs")
					|| contentType.equalsIgnoreCase("is")) {
				if (!moreGuideList.contains(poi) && !mGuideList.contains(poi)) {
					moreGuideList.add(poi);
				}

			} else if (!contentType.equalsIgnoreCase("cs")) {

				// This runs before the duplicate check, so a repeated POI is passed to the map
				// again. Only the places tab reports them, so each page's POIs go to the map once.
				if (sectionResponseListener != null && position == 1) {
					sectionResponseListener.addPoisToMap(poi);
				}
				poi.setSectionName(menuItem.getName());
				// Checking totalPoiList as well as this page's list stops a place that appeared on
				// an earlier page from being appended again.
				if (!morePoiList.contains(poi) && !totalPoiList.contains(poi)) {
					morePoiList.add(poi);
					totalPoiList.add(poi);
				}
			}
		}
	}

	/**
	 * Sorts first-load items into mGuideList and mPoiList, using the same type rules as
	 * getMoreGuidePoiList, and reports the section thumbnail from the first guide.
	 */
	private void addGuidePoiList(ArrayList<GuidePoiData> list) {
		if (list == null || list.size() <= 0)
			return;

		int max = list.size();

		for (int i = 0; i < max; i++) {
			GuidePoiData chunkPoiData = list.get(i);
			// With offline data, an item whose msid has no stored detail record is skipped, so
			// only downloaded places and guides are listed.
			if (Utils.getDownloadStatus(mContext) && chunkPoiData != null) {
				boolean status = HTDetailHelper.getInstance(mContext)
						.checkIfExist(chunkPoiData.getMsid());
				if (!status) {
					continue;
				}
			}
			// Items without a type are dropped; items of type cs fall through both branches below
			// and are dropped as well.
			if (chunkPoiData == null || TextUtils.isEmpty(chunkPoiData.getType()))
				continue;
			String contentType = chunkPoiData.getType();
			if (contentType.equalsIgnoreCase("as")
					|| contentType.equalsIgnoreCase("gs")
					|| contentType.equalsIgnoreCase("is")) {
				// Code for guides
				if (!mGuideList.contains(chunkPoiData)) {
					mGuideList.add(chunkPoiData);
				}

				GuidePoiData tmpPoiData;
				// True while the guide list holds just its first entry, so the thumbnail comes
				// from the first guide found.
				if (mGuideList.size() == 1) {
					tmpPoiData = mGuideList.get(0);
					if (tmpPoiData != null) {
						// Offline, the image is looked up by msid in the image mapping store; the
						// guide's own thumb URL is used only when offline data is off or the msid
						// is null.
						if (com.ixvevel.happytrips.utils.Utils.getDownloadStatus(mContext)
								&& tmpPoiData.getMsid() != null) {// Guide MSID or Thumb URL
							String url = ImageMappingHelper.getInstance(
									mContext).getImageUrl(
									tmpPoiData.getMsid());// Pass MSID to
															// retrieve from
															// imageDb
							if (url != null) {
								if (sectionResponseListener != null) {
									sectionResponseListener
											.setImageThumb(url);
								}
								thumb = url;
							}

						} else if (!TextUtils.isEmpty(tmpPoiData.getThumb())) {
							if (sectionResponseListener != null) {
								sectionResponseListener.setImageThumb(tmpPoiData
										.getThumb());
							}
							thumb = tmpPoiData.getThumb();
						}

					}
				}

			} else if (!contentType.equalsIgnoreCase("cs")) {
				// Code for pois (the places tab puts them on the map)
				if (sectionResponseListener != null && position == 1) {
					sectionResponseListener.addPoisToMap(chunkPoiData);
				}
				// SectionPoiItemView picks its placeholder image from this section name.
				chunkPoiData.setSectionName(menuItem.getName());
				if (!mPoiList.contains(chunkPoiData)) {
					mPoiList.add(chunkPoiData);
					totalPoiList.add(chunkPoiData);
				}

			}
		}
	}

	

	private String sectionName;

	

	/**
	 * Builds the list view for this tab from mGuideList or mPoiList, shows it in poi_data, and
	 * tells the listener that loading has finished.
	 */
	private void inflateGuidePoiList() {

		// Fresh adapter and row views each time; the load-more handler later appends through these
		// same objects.
		initAdapterParams();
		multiItemListView = new MultiItemListView(mContext);
		multiItemListView.getListView().setDividerHeight(0);
		// Taps are handled by each row's own click listener, which SectionPoiItemView sets per
		// cell.
		multiItemListView.getListView().setOnItemClickListener(null);
		// setNestedScrollingEnabled exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			multiItemListView.getListView().setNestedScrollingEnabled(true);
		}
		if (position == 0) {
			// Guide rows get a 10 px gap; the places grid keeps zero.
			multiItemListView.getListView().setDividerHeight(10);
		}

		if (menuItem.getName() != null) {
			sectionName = menuItem.getName();
			if (sectionName.contains(" in ")) {
				int ind = sectionName.indexOf(" in ");
				sectionName = sectionName.substring(0, ind);
			}
		}
		
		
		poi_data.setVisibility(View.VISIBLE);

// adding guide item list

		 if (position == 0 && mGuideList != null && mGuideList.size() > 0) {

			mAdapterParam = new AdapterParams(mGuideList, mGuideListItemView);
			mAdapterParam.setNumOfColumn(1);
			mArrListAdapterParam.add(mAdapterParam);
		}


		// adding poi item list
		if (position == 1 && mPoiList != null && mPoiList.size() > 0) {

			mAdapterParam = new AdapterParams(
					removeDuplicateEntries(mPoiList), mItemGridView);
			mAdapterParam.setNumOfColumn(2);
			mArrListAdapterParam.add(mAdapterParam);
		}

		// Listing view complete.. Now pass it to List view...
		if (mArrListAdapterParam != null && mArrListAdapterParam.size() > 0) {
			// Called before the adapter has data; offline, or when only one page exists, no
			// load-more is attached.
			setLoadMoreListners(mMultiItemRowAdapter);
			mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);

			multiItemListView.setAdapter(mMultiItemRowAdapter);
			multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
			multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
			poi_data.setVisibility(View.VISIBLE);
			poi_data.addView(multiItemListView.getPopulatedView());
		}
		// Only the places tab shows the map icon, and its taps go to the listener's setMapClick.
		if(position==1){
			map_icon.setVisibility(View.VISIBLE);
			map_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(sectionResponseListener!=null){
						sectionResponseListener.setMapClick();
					}
				}
			});
		}
		if (sectionResponseListener != null) {
			sectionResponseListener.setDataLoaded();
		}

	}

	/**
	 * Keeps the first occurrence of each item, comparing with contains, so items are matched by
	 * GuidePoiData equality.
	 */
	private ArrayList<GuidePoiData> removeDuplicateEntries(
			ArrayList<GuidePoiData> list) {
		ArrayList<GuidePoiData> listFinal = new ArrayList<GuidePoiData>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			GuidePoiData poi = list.get(i);
			if (!listFinal.contains(poi)) {
				listFinal.add(poi);
			}
		}
		// A two-column grid needs an even count: a null pads the row, and SectionPoiItemView draws
		// it invisible. For example, 7 items become 7 plus null.
		if (listFinal.size() > 0 && listFinal.size() % 2 != 0) {
			listFinal.add(null);
		}
		// mPoiList is replaced by the deduplicated list, padded as above.
		mPoiList = listFinal;

		return listFinal;
	}


	/**
	 * Must run before the item views are used, because AdapterParams in inflateGuidePoiList take
	 * mGuideListItemView or mItemGridView.
	 */
	private void initAdapterParams() {
		mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
		mArrListAdapterParam = new ArrayList<AdapterParams>();
		mGuideListItemView = new SectionGuideListItemView(mContext);
		mItemGridView = new SectionPoiItemView(mContext);

	}

	/**
	 * currentPage is the last page requested or loaded; totalpage is the ceiling of total / 80,
	 * and 0 until a reply arrives.
	 */
	int currentPage = 1;
	int totalpage = 0;

	/**
	 * Last thumbnail URL sent to the listener from the first guide.
	 */
	private String thumb;

	/**
	 * Returns null until inflateGuidePoiList has created the list view.
	 */
	public ListView getListView() {
		if (multiItemListView != null) {
			return multiItemListView.getListView();
		}
		return null;
	}

	/**
	 * Pads the bottom of the list, so that its last rows can scroll clear of the soft keyboard.
	 * Does nothing before a list has been inflated.
	 */
	public void setPadding(int bottomPadding) {
		ListView listView = getListView();
		if (listView != null) {
			// Turning off padding clipping lets rows scroll through the bottom padding instead of
			// being cut off at it.
			listView.setClipToPadding(false);
			listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
					listView.getPaddingRight(), bottomPadding);
		}
	}

	/**
	 * Tells the section listener how far this list is scrolled (setScroll), so that the screen can
	 * match its header to the list shown. Does nothing before a list has been inflated.
	 */
	public void adjustScroller() {
		ListView listView = getListView();
		if (listView != null && sectionResponseListener != null) {
			View firstRow = listView.getChildAt(0);
			// Estimates the offset by treating every row as the height of the first visible one:
			// first visible position 3, height 200, top -50 gives 650.
			int scrollY = firstRow == null ? 0
					: listView.getFirstVisiblePosition() * firstRow.getHeight() - firstRow.getTop();
			sectionResponseListener.setScroll(scrollY);
		}
	}

	/**
	 * Uses the mMultiItemRowAdapter field. With offline data the whole list comes from storage in
	 * one go, so load-more is never attached.
	 */
	private void setLoadMoreListners(MultiItemRowAdapter mAdapter) {
		if (isOfflineAvailable) {
			mMultiItemRowAdapter.setOnLoadMoreListner(null);

		} else {
			// Load-more stays attached while currentPage is below totalpage and is removed once
			// the last page is loaded.
			if (totalpage <= currentPage) {
				mMultiItemRowAdapter.setOnLoadMoreListner(null);
			} else {
				mMultiItemRowAdapter.setOnLoadMoreListner(moreCalledListner);
			}
		}
	}

	/**
	 * Callbacks to the hosting screen; each call site skips the call while no listener is set.
	 */
	public interface SectionResponseListener { void setStory(String story); void setImageThumb(String url); void addPoisToMap(GuidePoiData guidePoiData); void setDataLoaded(); void setScroll(int scrollY); void setMapClick(); }
}
