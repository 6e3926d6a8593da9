/*
 * Shows the user's bookmarked, wishlisted or been-there places as a two-column grid, with a
 * category filter and, for bookmarks, multi-select deletion. setType must run before the view is
 * initialised, because it picks the title and empty text and every later step reads type.
 * Bookmarks are read from the local HTDetailHelper. The other types are built from
 * ServerHelper.getServerList entries, each msid turned into a detail URL and a thumbnail URL from
 * the LoginManager base URLs. retrieveDatabaseData hands the raw list to refineGuideList, which
 * works out a type per entry, applies the filter held in optionSelected, pads to an even count and
 * then shows either the empty text or a freshly built grid; selection state is shared with the
 * bookmark cells through the BookmarkDeleteListener callbacks and drives the delete menu item.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.controls.library.MultiItemListView;
import com.controls.library.adapters.MultiItemRowAdapter;
import com.controls.library.helpers.AdapterParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.constants.PoiMappings;
import com.ixvevel.happytrips.db.helper.HTDetailHelper;
import com.ixvevel.happytrips.manager.LoginManager;
import com.ixvevel.happytrips.models.GuideDetailModel;
import com.ixvevel.happytrips.models.MyActivityListModel;
import com.ixvevel.happytrips.models.MyActivityListModel.MyActivityItem;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.GAScreenName;
import com.ixvevel.happytrips.utils.ServerHelper;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.happytrips.views.BookmarksDetailGridItemView;
import com.ixvevel.happytrips.views.BookmarksDetailGridItemView.BookmarkDeleteListener;
import com.ixvevel.happytrips.views.DetailGridItemView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailGridViewFragment extends BaseFragment implements BookmarkDeleteListener {
	
	private ProgressBar mProgress;
	private LinearLayout ll_add_views;
	private TextView tv_noData,filter_text;
	private View dummyView;
	private ArrayList<GuideDetailModel> mDetailList;
	private DetailGridItemView mItemGridView;
	private BookmarksDetailGridItemView bookmarkItemGridView;
	private AdapterParams mAdapterParam;
	private MultiItemListView multiItemListView;
	private MultiItemRowAdapter mMultiItemRowAdapter;
	private ArrayList<AdapterParams> mArrListAdapterParam;
	private HTDetailHelper mDetailHelper;
	private String noDataString;
	private String type;

	/**
	 * Index of the active filter, 0 meaning ALL and 5 meaning GUIDES; written by
	 * actionBarItemClickEvent and read by refineGuideList, the filter label and the menu
	 * highlight.
	 */
	private  int optionSelected =0;
	/**
	 * optionTitle and id are parallel to optionSelected, so their order must match the filter
	 * branches in refineGuideList and the cases in actionBarItemClickEvent.
	 */
	private String[] optionTitle = {"ALL","HOTEL","RESTAURANTS","SHOPPING","THINGS TO DO","GUIDES"};
	private int[] id = new int[] {R.id.item1,R.id.item2,R.id.item3,R.id.item4,R.id.item5,R.id.item6};

	/**
	 * Entry ids of bookmark cells ticked for deletion; setSelected removes a key on deselect, so
	 * only true values are ever stored.
	 */
	private HashMap<String,Boolean> selectedItemMaps=new HashMap<String,Boolean>();

	/**
	 * Matching is case-insensitive; any other value leaves title and noDataString as they were
	 * (null if never set), and a null type makes the later equalsIgnoreCase calls throw.
	 */
	public void setType(String type) {
		this.type = type;

		if(this.type.equalsIgnoreCase("Bookmark")){
			title="Bookmarks";
			noDataString ="You haven't bookmarked any places yet.";
		}else if(this.type.equalsIgnoreCase("Wishlist")){
			title="WishList";
			noDataString="You haven't added any places to wishlist yet.";
		}else if(this.type.equalsIgnoreCase("Been There")){
			title="Been There";
			noDataString = "You haven't been to any places yet.";
		}
	}
	public String getType() {
		return type;
	}

	private String title;
	/**
	 * Number of ticked cells, changed only through setItemSelectedCount and reset to 0 on every
	 * reload, which also leaves delete disabled.
	 */
	private int itemsSelected = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.hotel_list_fragment, null); 
		return mView; 
	}


	@Override
	protected void initUIFirstTime() {
		// The same screen name is registered for every type; onDestroyView removes it again.
		GAScreenName.getInstance().setScreenName("BookMark", true,"","");
		mProgress = (ProgressBar) mView.findViewById(R.id.progressbar);
		ll_add_views=(LinearLayout)mView.findViewById(R.id.poi_data);
		tv_noData=(TextView)mView.findViewById(R.id.tv_noData);
		dummyView=mView.findViewById(R.id.dummyview);
		// Sizes the spacer to ConstantFunction.getTopMargin; the cast requires the spacer's parent
		// to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dummyView.getLayoutParams();
		lp.height=ConstantFunction.getTopMargin(getContext());
		dummyView.setLayoutParams(lp);
		filter_text=(TextView)mView.findViewById(R.id.filter_text);
		filter_text.setVisibility(View.VISIBLE);
		Utils.customizeProgressBar(mProgress);
		setUIWithData();
	}

	/**
	 * Resets the visible state and then reloads; the no-data text stays hidden until
	 * refineGuideList decides whether anything matched.
	 */
	public void setUIWithData(){

		ll_add_views.removeAllViews();
		mProgress.setVisibility(View.GONE);
		ll_add_views.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.dummyview).setVisibility(View.VISIBLE);
		tv_noData.setText(noDataString);
		tv_noData.setVisibility(View.GONE);

		setActionBar();
		retrieveDatabaseData();
	}

	public void retrieveDatabaseData(){

		// The grid is rebuilt below, so any earlier selection is dropped, and invalidating the
		// menu lets the delete item be redrawn with the cleared count.
		itemsSelected = 0;
		getActivity().invalidateOptionsMenu();
		selectedItemMaps.clear();
		filter_text.setText(optionTitle[optionSelected]);

		ArrayList<GuideDetailModel> arrList = new ArrayList<GuideDetailModel>();
		if(type.equalsIgnoreCase("Bookmark")){
			mDetailHelper = HTDetailHelper.getInstance(mContext);
			arrList = mDetailHelper.getDetailList(type);
		}
		else{

			// Server-backed types: entries without a valid msid or title are skipped; a base URL
			// such as ".../@msid" with msid "123" becomes ".../123", and an invalid base URL
			// leaves that field unset.
			MyActivityListModel myActivityList = ServerHelper.getServerList(mContext, type);
			LoginManager loginManager = LoginManager.getInstance(mContext);
			String psfeedbaseurl = loginManager.psfeedbaseurl;
			String photobaseurl = loginManager.photobaseurl;
			if(myActivityList!=null && myActivityList.getItems()!=null && myActivityList.getItems().size()>0) {
				for (MyActivityItem activityItem : myActivityList.getItems()) {

					if(activityItem!=null && ConstantFunction.isValueValid(activityItem.getMsid()) && ConstantFunction.isValueValid(activityItem.getTitleOfTargetEntity())) {

						String msid = activityItem.getMsid();
						GuideDetailModel model = new GuideDetailModel();
						// Unless the model carries a poitype or cards, refineGuideList falls back
						// to this "ps", so such entries pass the ALL filter and are rejected by
						// the GUIDES filter.
						model.setType("ps");
						model.setTitle(activityItem.getTitleOfTargetEntity());
						if(ConstantFunction.isValueValid(psfeedbaseurl)){
							model.setDetailurl(psfeedbaseurl.replaceAll("@msid", msid));
						}
						if(ConstantFunction.isValueValid(photobaseurl)){
							model.setThumb(photobaseurl.replaceAll("@photoid", msid));
						}

						arrList.add(model);
					}



				}
			}
		}
		refineGuideList(arrList);
	}

	/**
	 * Creates a new list view, adapter and params list on every call rather than reusing them;
	 * bookmark cells receive this fragment as their delete listener, and load-more is switched off
	 * because the whole list is supplied at once.
	 */
	private void addDetailGridView() {


		ll_add_views.removeAllViews();

		initAdapterParams();

		if(type.equalsIgnoreCase("Bookmark")){
			bookmarkItemGridView = new BookmarksDetailGridItemView(mContext, this);
			mAdapterParam = new AdapterParams(mDetailList, bookmarkItemGridView);
		}else{
			mItemGridView = new DetailGridItemView(mContext);
			mAdapterParam = new AdapterParams(mDetailList, mItemGridView);
		}

		 mAdapterParam.setNumOfColumn(2);
		mArrListAdapterParam.add(mAdapterParam);
		mMultiItemRowAdapter.setOnLoadMoreListner(null);
		mMultiItemRowAdapter.setAdapterParams(mArrListAdapterParam);
		multiItemListView.setAdapter(mMultiItemRowAdapter);

		multiItemListView.getListView().setBackgroundColor(Color.TRANSPARENT);
		setPullToRefreshListerner();
		ll_add_views.setVisibility(View.VISIBLE);
		ll_add_views.addView(multiItemListView.getPopulatedView());
	}


	/**
	 * Only the server-backed types can be pulled to refresh; bookmarks come from the local store.
	 */
	private void setPullToRefreshListerner() {
		if(type.equalsIgnoreCase("Bookmark")){
			multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(false);
		}else{
			multiItemListView.getPullToRefreshListView().setPullToRefreshEnabled(true);
			multiItemListView.setPullToRefreshListener(new com.controls.library.helpers.PullToRefreshMultiItemHelper.PullToRefreshMultiItemListener() {
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					reloadData();
				}
			});
		}
	}

	/**
	 * The list is re-read only when the download returns a non-empty String and the screen is
	 * still shown. The refresh indicator is stopped on success and on failure.
	 */
	final void reloadData(){
		ServerHelper.startDownload(mContext, type, new Callback() {
			@Override
			public void success(Object objData) {
				// isAdded is checked before reloading because retrieveDatabaseData calls
				// getActivity(), which has no activity once the fragment is detached.
				if(isAdded() && objData!=null && objData instanceof String && !TextUtils.isEmpty((String)objData)){
					retrieveDatabaseData();

				}
				if(multiItemListView!=null) {
					multiItemListView.getPullToRefreshListView().onRefreshComplete();
				}
			}

			@Override
			public void failure(String error) {
				if(multiItemListView!=null) {
					multiItemListView.getPullToRefreshListView().onRefreshComplete();
				}
			}
		});
	}

	private void initAdapterParams() {
		multiItemListView = new MultiItemListView(mContext);
		mMultiItemRowAdapter = new MultiItemRowAdapter(mContext);
		mArrListAdapterParam = new ArrayList<AdapterParams>();
	}

	/**
	 * Type precedence is: the model's poitype unless it is "ps", then the first card's poitype,
	 * then the first card's type, then the model's type; a model type other than "ps" overrides
	 * all of these. Example: poitype "ps", first card poitype "hotel", type "ps" gives "hotel",
	 * but type "gs" would give "gs".
	 */
	private void refineGuideList(ArrayList<GuideDetailModel> arrList){

		mDetailList = new ArrayList<GuideDetailModel>();
		for (int i = 0; i < arrList.size(); i++) {

			GuideDetailModel model = arrList.get(i);
			if (model != null) {
				String  poi_type="";
				if(!TextUtils.isEmpty(model.getPoitype()) && !model.getPoitype().equalsIgnoreCase("ps")){
					poi_type=model.getPoitype();
				}else if(model.getCards() != null && model.getCards().size() > 0 && !TextUtils.isEmpty(model.getCards().get(0).getPoitype())){
					poi_type=model.getCards().get(0).getPoitype();
				}else if(model.getCards()!=null && model.getCards().size()>0 && !TextUtils.isEmpty(model.getCards().get(0).getType())){
					poi_type=model.getCards().get(0).getType();
				}else if(!TextUtils.isEmpty(model.getType()))
					poi_type=model.getType();
				// a type other than "ps" on the model itself takes precedence
				if(!TextUtils.isEmpty(model.getType()) && !model.getType().equalsIgnoreCase("ps")){
				 poi_type=model.getType();
				}
				// skip entries without a type and entries of type "cs"
				if (TextUtils.isEmpty(poi_type) || poi_type.equalsIgnoreCase("cs")){
					continue;
				}
				// Each category filter lowercases the type before looking it up in the matching
				// PoiMappings set, or compares it to the category's literal name, ignoring case.
				if(optionSelected==5){
					// Guide select
					if(TextUtils.isEmpty(poi_type)||(!TextUtils.isEmpty(poi_type) && (poi_type.equalsIgnoreCase("gs") || poi_type.equalsIgnoreCase("is")
							|| poi_type.equalsIgnoreCase("as")|| poi_type.equalsIgnoreCase("wg"))))
					{
						mDetailList.add(model);
					}
				}else if(optionSelected==0){// Complete select
					mDetailList.add(model);
				}else if(optionSelected==1){// Hotel select

					if(!TextUtils.isEmpty(poi_type) && (PoiMappings.HOTELS_SET.contains(poi_type.toLowerCase())
							|| poi_type.equalsIgnoreCase("HOTELS")|| poi_type.equalsIgnoreCase("BOUTIQUE HOTEL")  ))
					{
						mDetailList.add(model);
					}

				}else if(optionSelected==2){// Restaurant select
					if(!TextUtils.isEmpty(poi_type) && (PoiMappings.RESTAURANTS.contains(poi_type.toLowerCase())
							|| poi_type.equalsIgnoreCase("RESTAURANTS")))
					{
						mDetailList.add(model);
					}
				} else if(optionSelected==3){// Shopping select
					if(!TextUtils.isEmpty(poi_type) && (PoiMappings.SHOPPING.contains(poi_type.toLowerCase())
							|| poi_type.equalsIgnoreCase("SHOPPING")))
					{
						mDetailList.add(model);
					}
				} else if(optionSelected==4){// Activity select
					if(!TextUtils.isEmpty(poi_type) && (PoiMappings.THINGS_TO_DO.contains(poi_type.toLowerCase())
							|| poi_type.equalsIgnoreCase("THINGS TO DO")))
					{
						mDetailList.add(model);
					}

				}
			}
		}

// pad the list with empty cells so the last row of the two-column grid is full
if(mDetailList!=null && mDetailList.size()>0) {
	// Example: 5 matches give 5 % 2 = 1 and loop = 1, so one null is appended for 6 cells; the
	// grid cells must therefore accept null models.
	int isRemain = mDetailList.size() % 2;
	if (isRemain > 0) {
		int loop = 2 - isRemain;

		for (int i = 0; i < loop; i++) {
			mDetailList.add(null);
		}
	}
}


		// After padding the list is either empty or holds at least two cells, so only an empty
		// result shows the no-data text.
		if (mDetailList == null || mDetailList.size() <= 0 ||  mDetailList.size() ==1) {
			ll_add_views.removeAllViews();
			tv_noData.setVisibility(View.VISIBLE);
		} else {
			tv_noData.setVisibility(View.GONE);
			addDetailGridView();
		}
	}
	
	@Override
	public void optionMenuCreated(Menu menu) {
		
		// The filter item is always shown; delete is shown only while attached, and is disabled
		// and greyed while nothing is ticked, with mutate keeping the tint off other users of the
		// same drawable.
		MenuItem filterMenu=menu.findItem(R.id.bookmark_filter);
		filterMenu.setVisible(true);
		
		if(isAdded()){
			MenuItem deleteMenu=menu.findItem(R.id.delete);
			deleteMenu.setVisible(true);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_delete_white);
			if(itemsSelected>0){
				deleteMenu.setEnabled(true);
			}else{
				drawable.mutate().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
				deleteMenu.setEnabled(false);
			}
			deleteMenu.setIcon(drawable);
		}
		// The menu entry for the active filter gets its title recoloured green through a span.
		MenuItem item=menu.findItem(id[optionSelected]);
		SpannableString s = new SpannableString(optionTitle[optionSelected]);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#35ae83")), 0, s.length(), 0);
		item.setTitle(s);
 

		if(mContext!=null)
			((BaseActivity) mContext).getSupportActionBar().show();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void setActionBar() {
		((BaseActivity)mContext).setTitle(Utils.getSpannableString(title));
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarBackground(0);
	}
	
	@Override
	protected void setActionBarBackground(int alpha) {
		// alpha is ignored: the bar and the spacer always get the same solid green.
		ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.green_new));
		((BaseActivity)mContext).getSupportActionBar().setBackgroundDrawable(colorDrawable);
		if(dummyView != null) {
			dummyView .setBackgroundDrawable(colorDrawable);
		}
	}

	@Override
	public void actionBarItemClickEvent(MenuItem item){
		// Every click, including unknown ids, reloads the list and rebuilds the menu; on delete
		// the reload re-reads the store, so removed bookmarks disappear from the grid.
		switch (item.getItemId()) {
		case R.id.item1:
			optionSelected=0;
			break;
		case R.id.item2:
		optionSelected=1;
		break;
		case R.id.item3:
	optionSelected=2;
		break;
		case R.id.item4:
optionSelected=3;
		break;
		case R.id.item5:
optionSelected=4;
		break;
		case R.id.item6:
optionSelected=5;
		break;
		case R.id.delete:
			deleteBookMarks();

			break;
		default:
			break;
			
		}
		retrieveDatabaseData();
		getActivity().invalidateOptionsMenu();
	}

	private void deleteBookMarks() {
		for (String entry_id : selectedItemMaps.keySet()) {
			// Clears the Bookmark flag in the local store for each ticked entry; mDetailHelper is
			// assigned only on the Bookmark branch of retrieveDatabaseData.
			mDetailHelper.updateModelFlag("Bookmark", entry_id,false);
		}
		selectedItemMaps.clear();
	}

	@Override
	public void setSelected(String entry_id,boolean selected) {

		if(selected){
			selectedItemMaps.put(entry_id, selected);

		}else if(selectedItemMaps.containsKey(entry_id)){
			selectedItemMaps.remove(entry_id);
		}
	}

	@Override
	public boolean isSelected(String entry_id) {
		// An id that was never ticked, or has been unticked, reports false.
		boolean selected=false;

		if(selectedItemMaps.containsKey(entry_id)){
			selected=selectedItemMaps.get(entry_id);
		}
		
		return selected;
	}

	@Override
	public void setItemSelectedCount(boolean increaseCount) {
		// Called by the cells on each tick or untick; the label shows "1 item selected" at 1, "3
		// items selected" at 3, and reverts to the filter name at 0 or below.
		if(increaseCount){
			itemsSelected= itemsSelected + 1;
		}else{
			itemsSelected = itemsSelected - 1;
		}

		if(itemsSelected <= 0){
			filter_text.setText(optionTitle[optionSelected]);
		}else if(itemsSelected == 1){
			filter_text.setText(itemsSelected+" item selected");
		}else{
			filter_text.setText(itemsSelected+" items selected");
		}
	
		getActivity().invalidateOptionsMenu();
	}
	@Override
	public int getItemSelectedCount() {
		return itemsSelected;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GAScreenName.getInstance().removeLastScreen();
	}
}
