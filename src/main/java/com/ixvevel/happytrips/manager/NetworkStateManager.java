package com.ixvevel.happytrips.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvevel.happytrips.HappyTripsApplication;

/**
 * Keeps whether the network is up. checkNetworkState reads it again; the launcher does so on
 * create and stop, NetworkChangeReceiver on every connectivity change.
 */
public class NetworkStateManager {

    private static NetworkStateManager mInstance;
    private static boolean isNetworkAvailable;

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkStateManager();
            checkNetworkState();
        }
        return mInstance;
    }

    public static void checkNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) HappyTripsApplication
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }
}
