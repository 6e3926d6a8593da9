/*
 * Shows a weather pager of one or two pages with clickable headers. initUIFirstTime loads the city
 * data, decides whether both pages are available and wires the header clicks. Only then does it
 * build the adapter with the matching page count. onClick maps the forecast header to page 0 and
 * the annual header to page 1. Shortly after each resume, the action bar background is swapped to
 * a drawable.
 */
package com.ixvevel.happytrips.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.library.controls.CustomViewPager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.wayanad_guide.R;

/**
 * Weather pager. The annual page and its tab exist only when the city data has both a forecast and
 * a non-empty climate entry.
 */
public class WeatherFragment extends BaseFragment implements
        View.OnClickListener {


	/**
	 * This class's own view reference, set in onCreateView and read by initUIFirstTime.
	 */
	private View mView;
	private CustomViewPager mCustomViewPager;


    private CityMenuModel model;

    /**
     * Set once in initUIFirstTime; createPagerViews reads it to choose the page count.
     */
    private boolean isWeatherApisAvailable=false;

    RelativeLayout forecastContainer,annualContainer;
    private View divider;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching it; the framework adds the view itself.
		mView = inflater.inflate(R.layout.weather_fragment, container, false);
		return mView;
	}

	@Override
	protected void initUIFirstTime() {
		mCustomViewPager = (CustomViewPager) mView.findViewById(R.id.viewpager);

        model= ConstantFunction.getCityData(mContext);

        forecastContainer = (RelativeLayout)mView.findViewById(R.id.forecast_container);
        annualContainer = (RelativeLayout)mView.findViewById(R.id.annual_container);
        divider =mView.findViewById(R.id.divider);


        // The forecast must be non-null and the climate non-empty (as ClimateFragment asks). Otherwise
        // the annual tab is hidden and neither tab gets a click listener, leaving only swipe navigation.
        if(model!=null && model.getForecast()!=null && !TextUtils.isEmpty(model.getClimate())) {
            isWeatherApisAvailable=true;
            annualContainer.setOnClickListener(this);
            forecastContainer.setOnClickListener(this);
            divider.setVisibility(View.VISIBLE);
        }else {
            annualContainer.setVisibility(View.GONE);
        }
        // This must follow the availability check, because the adapter's page count depends on the
        // flag.
        createPagerViews();
	}

    private void createPagerViews() {

        WeatherPagerAdapter weatherPagerAdapter=new WeatherPagerAdapter(getChildFragmentManager());
        if(isWeatherApisAvailable) {
            // Set to 2 only when both pages are available; otherwise the adapter's own default
            // count applies.
            weatherPagerAdapter.NUM_ITEMS=2;
        }
        mCustomViewPager.setAdapter(weatherPagerAdapter);
        mCustomViewPager.setSwipeEnabled(true);
        mCustomViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    }
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Header listeners are attached only when two pages exist, so page index 1 is present
        // whenever it is requested.
        if(mCustomViewPager!=null) {
            if(id==R.id.forecast_container) {
                mCustomViewPager.setCurrentItem(0);
            }else if(id==R.id.annual_container) {
                mCustomViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void optionMenuCreated(Menu menu) {

    }

    @Override
    protected void setActionBar() {
    }

    @Override
    protected void setActionBarBackground(int alpha) {

    }

    @Override
    public void actionBarItemClickEvent(MenuItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();
        final Handler handler = new Handler();
        // The background is applied 200 ms after resume, so it runs after the rest of this resume
        // pass. The body casts mContext to BaseActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Drawable background = mContext.getResources().getDrawable(R.drawable.actionbar_background_shadow);
                ((BaseActivity)mContext).getSupportActionBar().setBackgroundDrawable(background);
            }
        }, 200);

    }
}
