/*
 * Shows a city's climate screen: when the fragment first sets up its UI and the stored city data
 * names a climate feed, it requests that feed, and each non-null response fills a temperature
 * graph and a swipeable pager of text periods with dot indicators. Control runs from
 * initUIFirstTime to makeClimateRequest, then through the response listener to
 * intializeComponents, which calls setUiPageViewController when the pager has pages; later,
 * onPageSelected moves the highlighted dot. The spinner shown in onCreateView stays visible until
 * a response arrives.
 */
package com.ixvevel.happytrips.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.library.helpers.FeedParams;
import com.library.managers.FeedManager;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.adapters.ClimateOverviewAdapter;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.ClimateModel;
import com.ixvevel.happytrips.models.TemperatureRange;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.DepthPageTransformer;
import com.ixvevel.happytrips.views.GraphBackgroundView;
import com.ixvevel.happytrips.views.GraphIndicatorView;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class ClimateFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	private String climateApi;
	private ArrayList<TemperatureRange> tempList;
	/**
	 * Starts at 0 and is only ever lowered, so the graph's lower bound is never above 0; if every
	 * daily minimum lies between 12 and 20, minTemp stays 0.
	 */
	private int minTemp=0;
	/**
	 * Starts at 0 and is only ever raised, so the graph's upper bound is never below 0.
	 */
	private int maxTemp=0;
	ViewPager climatePager;
	/**
	 * Holds the text-only periods shown as pager pages; a period named "Best" is placed at the
	 * front.
	 */
	ArrayList<ClimateModel.Periods> overviewList;
	private ClimateOverviewAdapter adapter;
	private LinearLayout pager_indicator;
	private int dotsCount;
	/**
	 * Holds one dot per adapter page; onPageSelected indexes this array by page position.
	 */
	private ImageView[] dots;
	private View mView;
	private ProgressBar progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.climate_fragment, null);
		progress = (ProgressBar) mView.findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);
		return mView;
	}

    @Override
    protected void initUIFirstTime() {
        // The feed is requested only if city data exists and its climate address is non-empty;
        // otherwise no request is made and the spinner stays visible.
        CityMenuModel cityData = ConstantFunction.getCityData(mContext);
        if (cityData != null && !TextUtils.isEmpty(cityData.getClimate())) {
            climateApi = cityData.getClimate();
            makeClimateRequest();
        }
    }
	
	@Override
	public void optionMenuCreated(Menu menu) {
	}
	
	@Override
	public void actionBarItemClickEvent(MenuItem item) {
	}
	
	/**
	 * Shows the blocking dialog before the request. On a null model the listener closes the dialog
	 * and hides the spinner itself; on a non-null model intializeComponents does both.
	 */
	private void makeClimateRequest(){
		((BaseActivity)mContext).showProgressDialog(false, "Please wait...");	
		FeedParams feedParams = new FeedParams.GetParamBuilder(climateApi, new Response.Listener<ClimateModel>() {

				@Override
				public void onResponse(ClimateModel climateModel) {
                    if(climateModel != null){
                        intializeComponents(climateModel);
                    } else {
                        ((BaseActivity)mContext).dismissProgressDialog();
                        progress.setVisibility(View.GONE);
                    }
				}
			}).setActivityTaskId(this.hashCode()).setModelClassForJson(null).isToBeRefreshed(true).build();
			FeedManager.getInstance().executeRequest(feedParams);
	}
	
	/**
	 * Closes the dialog, fills the title and date, then splits the response periods between the
	 * graph and the pager.
	 */
	final void intializeComponents(ClimateModel climateModel){
		((BaseActivity)mContext).dismissProgressDialog();
		CityMenuModel cityMenuModel = ConstantFunction.getCityData(mContext);
		
		TextView guideName = (TextView) mView.findViewById(R.id.guide_name);
		guideName.setText(cityMenuModel.getCity());
		// Below Lollipop the title's top margin is reduced by the status bar height; with
		// title_top_margin at 48px and a 24px status bar, the margin becomes 24px.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)guideName.getLayoutParams();
			params.topMargin = (int) mContext.getResources().getDimension(R.dimen.title_top_margin) - ConstantFunction.getStatusBarHeight(mContext);
			guideName.setLayoutParams(params);
		}
		TextView dateText = (TextView) mView.findViewById(R.id.date_text);
		if(!TextUtils.isEmpty(((BaseActivity)mContext).getDate())){
			dateText.setText(((BaseActivity)mContext).getDate());
		}
		
		
		// With a null list, the graph and pager are left unset and only the spinner is hidden.
		if(climateModel.getList() != null){
			// The capacities 12 and 5 are only starting sizes; both lists grow as needed.
			tempList = new ArrayList<TemperatureRange>(12);
			overviewList = new ArrayList<ClimateModel.Periods>(5);
			for(ClimateModel.Periods periods : climateModel.getList() ){
				// A period with records becomes one graph point. A period without records becomes
				// a pager page only if its name and content are both non-empty and its name is not
				// "Overview" (case ignored).
				if(periods.isHasRecords())
				{
					// The int casts truncate toward zero: 23.7 becomes 23 and -2.5 becomes -2.
					tempList.add(new TemperatureRange(periods.getName(), (int)periods.getRecords().getTemp_dailyMin(), (int) periods.getRecords().getTemp_dailyMax()));
					// Worked example: daily minimums of 5 and -3 give minTemp = -3, and daily
					// maximums of 30 and 28 give maxTemp = 30.
					if((int) periods.getRecords().getTemp_dailyMin() < minTemp)
					{
						minTemp =(int) periods.getRecords().getTemp_dailyMin(); 
					}
					if((int) periods.getRecords().getTemp_dailyMax() > maxTemp)
					{
						maxTemp = (int) periods.getRecords().getTemp_dailyMax();
					}
				}
				else
				{
					if(!TextUtils.isEmpty(periods.getName()) && !TextUtils.isEmpty(periods.getContent()))
					{
						if(!periods.getName().equalsIgnoreCase("Overview"))
						{
							// the "Best" period is always shown first
							if(periods.getName().equalsIgnoreCase("Best"))
							{
								// If several periods are named "Best", each insert at index 0
								// pushes the earlier one back, so the last one read ends up first.
								overviewList.add(0,periods);
							}
							else
							{
								overviewList.add(periods);
							}
						}
					}
				}
			}
			
			DeviceResourceManager deviceResourceManager = new DeviceResourceManager(mContext);
			int screenHeight = deviceResourceManager.getScreenHeight();
			
			GraphBackgroundView graphBackgroundView = (GraphBackgroundView)mView.findViewById(R.id.graph);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)graphBackgroundView.getLayoutParams();
			// The product is taken before the integer division; a 1920px screen gives a 768px
			// graph.
			param.height = 2 * screenHeight / 5;
			graphBackgroundView.setLayoutParams(param);
			
			graphBackgroundView.setTempList(tempList);
			graphBackgroundView.setMax(maxTemp);
			graphBackgroundView.setMin(minTemp);
			
			GraphIndicatorView graphIndicatorView = (GraphIndicatorView)mView.findViewById(R.id.graph_indicator);
			RelativeLayout.LayoutParams indicatorParam = (RelativeLayout.LayoutParams)graphIndicatorView.getLayoutParams();
			// The indicator gets the same height and the same min and max as the graph.
			indicatorParam.height = 2 * screenHeight / 5;
			graphIndicatorView.setLayoutParams(indicatorParam);
			graphIndicatorView.setMax(maxTemp);
			graphIndicatorView.setMin(minTemp);
			
			climatePager = (ViewPager)mView.findViewById(R.id.climate_pager);
			pager_indicator = (LinearLayout)mView.findViewById(R.id.viewPagerCountDots);
			
			RelativeLayout.LayoutParams pagerParam = (RelativeLayout.LayoutParams) climatePager.getLayoutParams();
			// The pager takes a quarter of the screen height; a 1920px screen gives 480px.
			pagerParam.height = screenHeight / 4;
			
			climatePager.setPageTransformer(true, new DepthPageTransformer());
			adapter = new ClimateOverviewAdapter(mContext, overviewList);
			climatePager.setAdapter(adapter);
			
			// This guard is needed because setUiPageViewController reads dots[0]. With no text
			// periods, the pager and its dot row are hidden instead.
			if(overviewList.size() > 0)
			{
				// A touch on the scroll view lets the parent intercept again. A touch on the pager
				// asks its parent not to intercept, so horizontal swipes stay with the pager. Both
				// listeners return false, so normal event handling continues.
				mView.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    climatePager.getParent().requestDisallowInterceptTouchEvent(false);
	                    return false;
	                }
	            });
				climatePager.setOnTouchListener(new View.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    v.getParent().requestDisallowInterceptTouchEvent(true);
	                    return false;
	                }
	            });
				climatePager.setOnPageChangeListener(this);
				setUiPageViewController();
			}
			else
			{
				climatePager.setVisibility(View.GONE);
				mView.findViewById(R.id.viewPagerIndicator).setVisibility(View.GONE);
			}
			
		}
		// Runs on every non-null response, whether or not the list was present.
		progress.setVisibility(View.GONE);
	}
	/**
	 * Adds one unselected dot per page to pager_indicator, each with a right margin, then marks
	 * the first dot as selected to match the pager's starting page.
	 */
	private void setUiPageViewController() {

	    dotsCount = adapter.getCount();
	    dots = new ImageView[dotsCount];

	    for(int i = 0; i < dotsCount; i++) {
	        dots[i] = new ImageView(mContext);
	        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.climate_unselected_dot));

	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, 0, (int)getResources().getDimension(R.dimen.climate_dot_margin), 0);

	        pager_indicator.addView(dots[i], params);
	    }

	    dots[0].setImageDrawable(getResources().getDrawable(R.drawable.climate_dot_item));
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Resets every dot, then highlights the chosen one; with 3 dots and position 2, dots 0 and 1
	 * are unselected and dot 2 is selected.
	 */
	@Override
	public void onPageSelected(int position) {
		for(int i = 0; i < dotsCount; i++) {
	        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.climate_unselected_dot));
	    }

	    dots[position].setImageDrawable(getResources().getDrawable(R.drawable.climate_dot_item));
	}

    @Override
    protected void setActionBar() {

    }

    @Override
    protected void setActionBarBackground(int alpha) {

    }
}
