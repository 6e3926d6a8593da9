/*
 * Shows a city menu entry's places in a swipeable pager of one or two pages, each a
 * SectionListView made by SectionPagerViewFactory. Sections call back through the listener
 * interfaces: each place with coordinates is collected into mapList, and a feed success or failure
 * hides the progress bar. executeAction with menu id 101 opens the map fragment with mapList.
 * setPoiCount and setMenuItem must be called before initUIFirstTime, since tabCount sizes the
 * pager there.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.library.controls.CustomViewPager;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.ImageDownloaderCrossFade;
import com.ixvevel.happytrips.DownloadService;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.CustomMapObject;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.happytrips.views.SectionListView.SectionResponseListener;
import com.ixvevel.happytrips.views.SectionTabView.SectionTabClickListener;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class GuidePoiListFragment extends BaseFragment implements RuntimePermissionResult, SectionResponseListener, SectionTabClickListener{

	
	private CustomViewPager mCustomViewPager;
	
	
	/**
	 * Flips on every optionMenuCreated call, so the screen name is set only on the 2nd, 4th and
	 * later even calls.
	 */
	private boolean isOptionMenuCreated = false;
	ImageView map_icon;
	CityMenuItem menuItem;
	ArrayList<CustomMapObject> mapList;
	private ProgressBar progressbar;
	/**
	 * One page by default, two once setPoiCount gets a positive count; it never drops back to one.
	 */
	int tabCount = 1;
	
	public void setPoiCount(int count) {
		if (count > 0)
			tabCount = 2;
	}
	
	public void setMenuItem(CityMenuItem item) {
		menuItem = item;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.poi_list_fragment, container, false);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {
		mCustomViewPager = (CustomViewPager)mView.findViewById(R.id.viewpager);
		map_icon = (ImageView) mView.findViewById(R.id.map_icon);
		progressbar = (ProgressBar) mView.findViewById(R.id.progressbar);
		
		mapList = new ArrayList<CustomMapObject>();
		createPagerViews();
		
		setMapClickListeners();


	}
	
	private void createPagerViews() {
		mCustomViewPager.setAdapterParams(tabCount,
				new SectionPagerViewFactory(GuidePoiListFragment.this));
		// The offscreen limit equals the page count, so every page stays built while the user
		// swipes.
		mCustomViewPager.setOffscreenPageLimit(tabCount);
		mCustomViewPager.setSwipeEnabled(true);
		mCustomViewPager
				.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	private void setMapClickListeners() {
		((BaseActivity) mContext).setRuntimePermissionInterface(this);
		map_icon.setOnClickListener(new MapIconClickListener(this));

	}
	
	

	@Override
	public void optionMenuCreated(Menu menu) {
		menu.findItem(R.id.search).setVisible(true);
		menu.findItem(R.id.refine).setVisible(false);

		// Run the menu task after a short delay.
		if (menuItem != null && !TextUtils.isEmpty(menuItem.getName()))
			if (mContext != null) {
				if (isOptionMenuCreated) {
					// The static name is cleared before the new one, for example
					// "Wayanad/Beaches", is set.
					GAScreenName.screenName = "";
					if (!TextUtils.isEmpty(menuItem.getName())) {
						GAScreenName.getInstance().setScreenName( "Wayanad"+ "/"+ menuItem.getName(),true, "","");
					} else {
						GAScreenName.getInstance().setScreenName( "Wayanad" + "/" + "PoiList",true, "", "");
					}
				}
				isOptionMenuCreated = !isOptionMenuCreated;
				((BaseActivity) mContext).getSupportActionBar().show();
				new Handler().postDelayed(new PoiMenuTask(this), 200);
		}
		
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
	public void onResume() {
		super.onResume();
		setActionBarBackground(255);
	}
	
	@Override
	protected void setActionBarBackground(int alpha) {
		// The bar is set to solid green whatever alpha is passed in.
		final ColorDrawable actionBarColor = new ColorDrawable(mContext.getResources().getColor(R.color.green));
		((BaseActivity) mContext).getSupportActionBar().setBackgroundDrawable(actionBarColor);
	}
	
	@Override
	public void actionBarItemClickEvent(MenuItem item) {
		
	}

	@Override
	public void executeAction(boolean fromChip, int menuId) {
		// Only id 101 is handled: it logs a "Map"/"Section" analytics event, then opens the map
		// with every place collected so far.
		if (menuId == 101)		{
		GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "Section");
		ConstantFunction.openMapFragment(mContext,
				mapList, false, fromChip,false);
	}
	}
	
	
	
	/**
	 * Only places with non-empty latitude and longitude are added, with a null address. There is
	 * no duplicate check, so a place reported twice appears twice.
	 */
	private void addToMapList(GuidePoiData model) {
		String title = model.getName();
		String lat = model.getLatitude();
		String longi = model.getLongitude();
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(longi)) {
			CustomMapObject mapItem = new CustomMapObject();
			mapItem.setLatitude(lat);
			mapItem.setLongitude(longi);
			mapItem.setTitle(title);
			mapItem.setPrimarytag(model.getPrimaryTag());
			mapItem.setMsid(model.getMsid());
			mapItem.setDetailUrl(model.getDetailurl());
			mapItem.setAddress(null);
			mapList.add(mapItem);

		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(!DownloadService.getDownloadInProgress())
		ImageDownloaderCrossFade.getInstance().cancelAllRequests();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		GAScreenName.getInstance().removeLastScreen();
	}
	
	@Override
	public void tabClicked(int currentViewID) {
		// The tab's id is used directly as the pager page index.
		mCustomViewPager.setCurrentItem(currentViewID);
	}
	
	/* SectionResponseListener methods */
	
	@Override
	public void addPoisToMap(GuidePoiData model) {
		if (model != null)
			addToMapList(model);

	}

	@Override
	public void onFeedSucess() {
		// The null check covers callbacks that arrive before initUIFirstTime has found the
		// progress bar.
		if(progressbar !=null)
			progressbar.setVisibility(View.GONE);

	}

	@Override
	public void onFeedFail() {
		if(progressbar !=null)
			progressbar.setVisibility(View.GONE);
	}
	
}
