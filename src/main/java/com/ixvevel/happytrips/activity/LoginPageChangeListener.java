package com.ixvevel.happytrips.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps LoginActivity's currentView and action bar title in step with the shown page: 0 is login,
 * 1 is register.
 */
class LoginPageChangeListener implements ViewPager.OnPageChangeListener {

    private final LoginActivity activity;

    LoginPageChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentView = position;
        activity.setActionBar(position == 0 ? activity.loginTitle : activity.registerTitle, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
