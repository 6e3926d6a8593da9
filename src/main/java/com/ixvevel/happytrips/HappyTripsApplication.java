package com.ixvevel.happytrips;

import android.app.Application;
import android.content.Context;

import com.ixvevel.happytrips.manager.OEMManager;

/**
 * Holds the application context for the singletons and helpers that have none of their own.
 */
public class HappyTripsApplication extends Application {

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        new OEMManager(this).startSession();
    }
}
