/*
 * Shows up to four guide points as a swipeable pager inside a multi-list row, with dot indicators
 * and a featured label. onGetViewCalled reuses or inflates the row and calls initAdapter, which
 * rebuilds the dots, sizes the pager to two thirds of the screen width and gives it a page
 * callback that builds each page with GuidePagerItemView.getPopulatedView. The page change
 * listener stores currentPosition and recolours the dots, and the pager returns to that page each
 * time the row is rebound.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;
import com.library.controls.CustomViewPager;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.models.CityMenuItem;
import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.DepthPageTransformer;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

/**
 * Represents the guide pager view
 *
 */
public class GuidePagerView extends BaseView implements View.OnClickListener, OnMultiListGetViewCalledListner {

	private CustomViewPager mGuidePager;
	/**
	 * One dot per page; left unbuilt when there is only one page or none.
	 */
	private TextView[] mDotsText;
	private LinearLayout ll_dots;
	private TextView featured_guide;
	private int greenColor;
	View mView;
	ArrayList<GuidePoiData> mGuideList;
	/**
	 *  Type of city 
	 */
	CityMenuItem cityMenuItem;
	private DeviceResourceManager mDeviceResourseManager; 
	/**
	 * Kept across rebinds, so initAdapter can put the pager back on the last selected page.
	 */
	int currentPosition = 0;
	public GuidePagerView(Context context, ArrayList<GuidePoiData> guidePoi,CityMenuItem cityMenuItem) {
		super(context);
		mGuideList = guidePoi;
		this.cityMenuItem = cityMenuItem;
		mDeviceResourseManager = new DeviceResourceManager(context);
		greenColor = context.getResources().getColor(
				R.color.green);
		
	}

	/**
	 * @return the view if exists , else inflate
	 */
	@Override
	public View onGetViewCalled(View view, ViewGroup viewGroup, Object data, Boolean isGrid) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guide_list_pager, viewGroup, false);
		}
		// Runs on every bind, including for recycled views, so the dots, size and adapter are
		// rebuilt each time.
		initAdapter(view);
		
		return view;
	}


	/**
	 * To initiate adapter and set dots view 
	 * @param view
	 */
	private void initAdapter(View view) {

		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		addDotsView();
		featured_guide = (TextView) view.findViewById(R.id.featured_guide);

		mGuidePager = (CustomViewPager) view.findViewById(R.id.guide_pager);
		ViewGroup.LayoutParams layoutParamsVP = mGuidePager.getLayoutParams();
		layoutParamsVP.height = (mDeviceResourseManager.getScreenWidth()* 2) / 3;
		mGuidePager.setLayoutParams(layoutParamsVP);
		
		// With at most four pages, a limit of three keeps every page alive on both sides of the
		// current one.
		mGuidePager.setOffscreenPageLimit(3);
		mGuidePager.setPageTransformer(true, new DepthPageTransformer());
		// The page count is getSize, so guides past the fourth are never shown.
		mGuidePager.setAdapterParams(getSize(), new OnMultiListGetViewCalledListner(){

			@Override
			public View onGetViewCalled(View view, ViewGroup viewGroup,
					Object data, Boolean isGrid) {
				
				String feedUrl = null;
				// Every page gets the same detail URL, taken from the first guide: its web URL
				// when it has no cards, else the first card's web URL; get(0) needs at least one
				// guide, and a non-null card list needs at least one card.
				if(mGuideList.get(0).getCards() == null){
					feedUrl = mGuideList.get(0).getWebUrl();
				}else {
					feedUrl = mGuideList.get(0).getCards().get(0).getWebUrl();
				}

						if (!TextUtils.isEmpty(feedUrl)) {
							// Non-empty URLs are rewritten through Utils.makeHTTPwebUrl before
							// being attached to the page.
							StringBuilder httpurl = Utils.makeHTTPwebUrl(feedUrl);
							feedUrl = httpurl.toString();
						}
						// data carries the page index as an Integer, which picks both the guide
						// and its thumb and caption.
						int position = ((Integer)data).intValue();
						GuidePagerItemView pagerItemView = new GuidePagerItemView(mContext, position);
						pagerItemView.setDetailURL(feedUrl);
				return	pagerItemView.getPopulatedView(view, viewGroup,mGuideList.get(position).getThumb() , mGuideList.get(position).getCaption());
				}
			
			
		});
		mGuidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				changeDotsView(position);
			}
			
		});
		
		// Returns to the page selected before the rebind.
		mGuidePager.setCurrentItem(currentPosition);

	}

	/**
	 * @return the size by limiting it to 4.
	 */
	private int getSize() {

		// Caps the count at four: 6 guides give 4, 2 give 2.
		int count = mGuideList.size();
		if (count > 4) {
			count = 4;
		}
		return count;
	}

	/**
	 * To add the dots view acc to size of the list, only when it has more than one item (at most 4)
	 */
	private void addDotsView() {
		// A single page gets no dots, and mDotsText then keeps whatever it held before.
		if(getSize() > 1){
			mDotsText = new TextView[getSize()];
			ll_dots.removeAllViews();       
		    for (int i = 0; i < getSize(); i++) {

		        mDotsText[i] = new TextView(mContext);
		        mDotsText[i].setText(".");
	        	float dotsSize =45f;
		        mDotsText[i].setTextSize(dotsSize);
		        mDotsText[i].setTypeface(null,Typeface.BOLD);
		        mDotsText[i].setTextColor(Color.WHITE);
		        
		        ll_dots.addView(mDotsText[i]);

		    }
		    // The first dot starts green to mark page 0.
		    mDotsText[0].setTextColor(greenColor);
		}
	    
	}

	
	final void changeDotsView(int position) {
		// The featured label is hidden only on the fourth page, index 3.
		if (position == 3) {
			featured_guide.setVisibility(View.GONE);
		} else {
			featured_guide.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < getSize(); i++) {
			 mDotsText[i].setTextColor(Color.WHITE);

		}
		// The green dot follows the pager's current item rather than the position argument;
		// mDotsText exists here because pages can only change when there is more than one.
		mDotsText[mGuidePager.getCurrentItem()].setTextColor(greenColor);

	}
	

}
