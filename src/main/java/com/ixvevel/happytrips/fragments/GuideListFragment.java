/*
 * Shows one city menu entry's guides as a one-column list. When the UI is first set up,
 * retrieveGuideList either parses stored JSON for the entry or sends a feed request built from the
 * entry's guide-list URL. Parsed data goes through getGuidePoiList, which sorts items into guide
 * and other lists and puts a MultiItemListView into list_data. The fields currentPage and
 * totalpage decide whether the adapter gets the load-more listener. The alpha of the action bar's
 * colour is kept in prevAlpha so onResume can restore it.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.adapters.SingleItemListAdapter.MultiListLoadMoreListner;
import com.controls.library.helpers.AdapterParams;
import com.library.helpers.FeedParams.FeedParamBuilder;
import com.library.helpers.FeedParams.GetParamBuilder;
import com.library.managers.FeedManager;
import com.library.util.ImageDownloaderCrossFade;
import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.models.GuidePoiListModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.GuideListItemView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

import com.google.gson.Gson;

public class GuideListFragment extends BaseFragment {


	private MultiItemListView multiItemListView;
	private boolean isFeaturedGuide, isOfflineAvailable;
	CityMenuItem menuItem;
	ProgressBar progressBar;
	/**
	 * Starts fully opaque and holds the last alpha passed to setActionBarBackground, so onResume
	 * reapplies the same tint.
	 */
	int prevAlpha = 255;
	private ArrayList<GuidePoiData> mPoiList;
	private ArrayList<GuidePoiData> mGuideList;
	/**
	 * Every guide item shown so far, across the first page and later pages; getMoreGuidePoiList
	 * checks it so the same guide is not added twice.
	 */
	private ArrayList<GuidePoiData> totalGuideList;
	/**
	 * Attached to the adapter only while online and more pages remain; see setLoadMoreListners.
	 */
	MultiListLoadMoreListner moreCalledListner = new LoadMoreCallback(this);

	MultiItemRowAdapter mMultiItemRowAdapter;
	GuideListItemView mGuideListItemView;
	AdapterParams mAdapterParam;
	ArrayList<AdapterParams> mArrListAdapterParam;
	GuidePoiListModel listModel;
	/**
	 * Not created in this class; they must hold non-null lists before getMoreGuidePoiList adds to
	 * them.
	 */
	ArrayList<GuidePoiData> moreGuideList , morePoiList;
	/**
	 * Page numbers start at 1 and go into the URL's pg parameter; totalpage stays 0 until set,
	 * which keeps load-more off.
	 */
	int currentPage = 1;
	int totalpage = 0;
	private View dummyView;
	LinearLayout list_data;
	
	/**
	 * Must be called before the UI is set up, because retrieveGuideList and getFeedUrl dereference
	 * menuItem. A name equal to "All Guides", in any case, switches on featured mode, which
	 * changes both URL building and which item types count as guides.
	 */
	public void setMenuItem(CityMenuItem item) {
		menuItem = item;
		isFeaturedGuide = false;
		if(item!=null){
			String name =item.getName();
			GAScreenName.getInstance().setScreenName(name, true, "","");
			if(!TextUtils.isEmpty(name))
				if(name.equalsIgnoreCase("All Guides"))
					isFeaturedGuide = true;
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.list_fragment, null);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {
		progressBar = (ProgressBar) mView.findViewById(R.id.progressbar);
		list_data = (LinearLayout) mView.findViewById(R.id.list_data);
		dummyView = mView.findViewById(R.id.dummyview);
		
		// The cast requires the spacer's parent to be a LinearLayout; its height becomes the top
		// margin so list content starts below it.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dummyView.getLayoutParams();
		layoutParams.height = ConstantFunction.getTopMargin(getContext());
		dummyView.setLayoutParams(layoutParams); 
		
		Utils.customizeProgressBar(progressBar);
		retrieveGuideList();

	}

	private void retrieveGuideList() {

		isOfflineAvailable = Utils.getDownloadStatus(mContext);
		// Rebuilds the options menu so that optionMenuCreated runs again after the download status
		// is re-read.
		getActivity().invalidateOptionsMenu();
		if(isOfflineAvailable){
			Gson jsonParser = new Gson();
			String offlineData = ConstantFunction.getCityMenuListItemData(
					mContext, menuItem.getName());

		
			// Even when offline data is flagged, an empty stored entry falls back to the network,
			// with paging reset so the URL asks for page 1.
			if (!TextUtils.isEmpty(offlineData)) {
				listModel = jsonParser.fromJson(offlineData,GuidePoiListModel.class);				
					getGuidePoiList();
			} else {
				currentPage = 1;
				totalpage = 0;
					Toast.makeText(mContext, "Data not downloaded successfully. Please download data offline. Fetching data from server.", Toast.LENGTH_LONG).show();
					downloadGuideList();					
				}
			}
		else{

			currentPage = 1;
			totalpage = 0;	
			downloadGuideList();
		
		}	
	}
	
	void downloadGuideList() {
		// With no menu item or no guide-list URL, no request is made and the progress bar is left
		// as it is.
		if (menuItem != null && !TextUtils.isEmpty(menuItem.getGuidepoilist())) {
			
		String url =getFeedUrl();
		FeedParamBuilder builder = null;
		
		// The JSON response is parsed into GuidePoiListModel and handed to FeedResponseCallback.
		builder = new GetParamBuilder(ConstantFunction.getEncodedUrl(url),
				new FeedResponseCallback(this))
				.setActivityTaskId(hashCode())
				.setModelClassForJson(GuidePoiListModel.class)
				.isToBeRefreshed(false);
		
				FeedManager.getInstance().executeRequest(builder.build());
		}
	}
	
	/**
	 * Example: in featured mode "a/city?x=1" becomes "a/query?x=1" with no paging added.
	 * Otherwise, on page 1, "u?x=1" becomes "u?x=1&ppg=20&pg=1".
	 */
	final String getFeedUrl() {

		String baseUrl = menuItem.getGuidepoilist();
		if (isFeaturedGuide) {
			if (baseUrl.contains("city")) {
				baseUrl = baseUrl.replace("city", "query");
			}
		} else {
			// Appends with "&", so the base URL must already have a query string.
			baseUrl = baseUrl + "&ppg=<ppg>&pg=<curpg>";
		}

		if (baseUrl.contains("<ppg>")) {
			baseUrl = baseUrl.replace("<ppg>", "20");
		}

		if (baseUrl.contains("<curpg>")) {
			baseUrl = baseUrl.replace("<curpg>", String.valueOf(currentPage));
		}

		return baseUrl;
	}
	
	/**
	 * Rebuilds every list from scratch from the model's four collections, in the order cards,
	 * cardlist, items, guidesList. If listModel is null, list_data is simply left empty.
	 */
	final void getGuidePoiList() {
		progressBar.setVisibility(View.GONE);
		list_data.removeAllViews();
		if (listModel != null) {
			
			totalGuideList = new ArrayList<GuidePoiData>();
			
			mGuideList = new ArrayList<GuidePoiData>();
			mPoiList = new ArrayList<GuidePoiData>();
		
			addGuidePoiList(listModel.getCards());
			addGuidePoiList(listModel.getCardlist());
			addGuidePoiList(listModel.getItems());
			addGuidePoiList(listModel.getGuidesList());
			
			inflateGuidePoiList();
		}
	}

	/**
	 * When the download status is set, items whose msid is not in the HTDetailHelper store are
	 * skipped. Types as, gs and wg, plus is outside featured mode, become guides. Any other type
	 * except cs goes to mPoiList. Duplicates are dropped through contains, which relies on
	 * GuidePoiData equality.
	 */
	private void addGuidePoiList(ArrayList<GuidePoiData> objGuidePoiList) {
		
		if (objGuidePoiList != null && objGuidePoiList.size() > 0) {
			for (int i = 0; i < objGuidePoiList
					.size(); i++) {
				GuidePoiData objGuidePoiData = objGuidePoiList
						.get(i);
				if( Utils.getDownloadStatus(mContext)){
				if(objGuidePoiData!=null && !HTDetailHelper.getInstance(mContext).checkIfExist(objGuidePoiData.getMsid()))
					continue;
			}
				if (objGuidePoiData == null) {
					continue;
				}
				
				if(TextUtils.isEmpty(objGuidePoiData.getType()))
					continue;
				String type = objGuidePoiData.getType();
				// Example: in featured mode an item of type "IS" fails this test and lands in
				// mPoiList.
				if (type.equalsIgnoreCase("as")	|| type.equalsIgnoreCase("gs")
						|| (type.equalsIgnoreCase("is") && !isFeaturedGuide) || type.equalsIgnoreCase("wg")) {
					if(!mGuideList.contains(objGuidePoiData)){
						mGuideList.add(objGuidePoiData);
						totalGuideList.add(objGuidePoiData);
					}
				} else {
					if (!type.equalsIgnoreCase("cs") && !mPoiList.contains(objGuidePoiData)) {
						mPoiList.add(objGuidePoiData);
					}
				}
			}	
		}
	}

/**
 * Sorts a later page. Here gs and is are always guides and as only outside featured mode, while wg
 * falls through to morePoiList. The offline store is not consulted.
 */
final void getMoreGuidePoiList(
		ArrayList<GuidePoiData> objGuidePoiList) {
	if (objGuidePoiList != null && objGuidePoiList.size() > 0) {
			for (int i = 0; i < objGuidePoiList
					.size(); i++) {
				GuidePoiData objGuidePoiData = objGuidePoiList
						.get(i);

				if (objGuidePoiData == null) {
					continue;
				}
				
				if(TextUtils.isEmpty(objGuidePoiData.getType()))
					continue;
				String type = objGuidePoiData.getType();
				if (type.equalsIgnoreCase("gs")|| type.equalsIgnoreCase("is") || (type.equalsIgnoreCase("as") && !isFeaturedGuide)) {
					if(!totalGuideList.contains(objGuidePoiData)){
						moreGuideList.add(objGuidePoiData);
						totalGuideList.add(objGuidePoiData);
					}
				} else {
					// A place is kept only if neither the first page nor earlier later pages
					// already hold it.
					if (!type.equalsIgnoreCase("cs") && !mPoiList.contains(objGuidePoiData) && !morePoiList.contains(objGuidePoiData)) {
						morePoiList.add(objGuidePoiData);
					}
				}
			}	
		}
	}
	

	/**
	 * Builds the list UI from the collected guide data.
	 */
	private void inflateGuidePoiList() {
		// A fresh adapter, parameter list and row view are made on each build, so earlier adapter
		// state is dropped.
		initAdapterParams();

		multiItemListView = new MultiItemListView(mContext);
		
		multiItemListView.getListView().setDividerHeight(0);

		// Only mGuideList becomes an adapter section; with no guides the list view is never added
		// to list_data.
		if (mGuideList != null && mGuideList.size() > 0) {
			mAdapterParam = new AdapterParams(mGuideList,
					mGuideListItemView);
			mAdapterParam.setNumOfColumn(1);
			mArrListAdapterParam.add(mAdapterParam);
		}

		// Setting the Adapter params on MultiItemRowAdapter
		if (mArrListAdapterParam != null && mArrListAdapterParam.size() > 0 ) {
			setLoadMoreListners(mMultiItemRowAdapter);
			mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
			multiItemListView.setAdapter(mMultiItemRowAdapter);
			multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
			multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
			list_data.setVisibility(View.VISIBLE);
			list_data.addView(multiItemListView.getPopulatedView());

		} 
		// The login footer is shown only when the permission check fails and the
		// "key_footer_shown" switch is off.
		if(!isContactPermissionGranted()&& !ConstantFunction.getSwitchStatus(mContext, "key_footer_shown")){	
			setFooterLoginContainerVisibility(View.VISIBLE, false);
		}
	}
	
	/**
	 * Examples: offline gives no listener; online with currentPage 1 and totalpage 3 attaches
	 * moreCalledListner; totalpage 0 gives no listener.
	 */
	void setLoadMoreListners(MultiItemRowAdapter mAdapter) {
		if(isOfflineAvailable){
			mMultiItemRowAdapter.setOnLoadMoreListner(null);
		}
		else if(totalpage <= currentPage){
			mMultiItemRowAdapter.setOnLoadMoreListner(null);	
		}			
		else
			mMultiItemRowAdapter.setOnLoadMoreListner(moreCalledListner);	
	}

	private void initAdapterParams() {
		mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
		mArrListAdapterParam = new ArrayList<AdapterParams>();
		mGuideListItemView = new GuideListItemView(mContext);

	}
	
	@Override
	public void optionMenuCreated(Menu menu) {
		// GuideMenuTask is posted 200 ms later, and only for a named menu item with a non-null
		// context.
		menu.findItem(R.id.search).setVisible(true);
		menu.findItem(R.id.refine).setVisible(false);
		// Run the menu task after a short delay.
		if (menuItem != null && !TextUtils.isEmpty(menuItem.getName()))
		if (mContext != null)
			new Handler().postDelayed(new GuideMenuTask(this), 200);
		
	}
	
	@Override
	protected void setActionBar() {
		((BaseActivity) mContext).getmDrawerToggle().setDrawerIndicatorEnabled(
				false);
		if (menuItem != null && !TextUtils.isEmpty(menuItem.getName())){
			((BaseActivity) mContext).getSupportActionBar().setTitle(
					menuItem.getName());
		}
	}
	
	@Override
	public void actionBarItemClickEvent(MenuItem item) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setActionBarBackground(prevAlpha);
	}
	
	@Override
	protected void setActionBarBackground(int alpha) {
		prevAlpha = alpha;
		// A new drawable is made on each call, and the same one tints the spacer so that it
		// matches the bar.
		final Drawable actionBarColor = new ColorDrawable(mContext.getResources().getColor(R.color.green));
		 actionBarColor.setAlpha(alpha);
		((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(actionBarColor);
		if(dummyView !=null)
			dummyView.setBackgroundDrawable(actionBarColor);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Pending image requests are left running while DownloadService reports a download in
		// progress.
		if(!DownloadService.getDownloadInProgress())
		ImageDownloaderCrossFade.getInstance().cancelAllRequests();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Removes the last screen name from GAScreenName's history; setMenuItem records one.
		GAScreenName.getInstance().removeLastScreen();
	}

}
