package com.ixvevel.happytrips.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Weather pages: 0 is the current weather, 1 the annual climate. Only the first page is shown
 * unless NUM_ITEMS is raised to 2.
 */
public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

    public int NUM_ITEMS = 1;

    public WeatherPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new ClimateFragment();
        }
        return new CurrentWeatherFragment();
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
}
