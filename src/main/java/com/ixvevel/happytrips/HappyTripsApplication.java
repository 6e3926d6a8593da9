package com.ixvevel.happytrips;

import android.app.Application;
import android.content.Context;

import com.ixvevel.happytrips.manager.OEMManager;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.skobbler.ngx.SKMaps;
import com.skobbler.ngx.SKMapsInitSettings;
import com.skobbler.ngx.map.SKMapViewStyle;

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
        initializeOfflineMaps();
    }

    /**
     * After the map download (OfflineMapDownloader), every start sets the map SDK up from the
     * stored resources, as the download did, and notes the restart the offline maps wait for
     * (ConstantFunction.openMapFragment / openNearMeMapFragment).
     */
    private void initializeOfflineMaps() {
        if (getSharedPreferences("key_map_download_status", MODE_PRIVATE).getBoolean("key_map_download_status", false)) {
            String path = ConstantFunction.getMapResourcePath(this);
            SKMapsInitSettings initSettings = new SKMapsInitSettings();
            initSettings.setCurrentMapViewStyle(new SKMapViewStyle(path + "daystyle/", "daystyle.json"));
            initSettings.setMapResourcesPath(path);
            initSettings.setConnectivityMode(2);
            initSettings.setPreinstalledMapsPath(path + "PreinstalledMaps/");
            SKMaps.getInstance().initializeSKMaps(this, null, initSettings);
            ConstantFunction.setSwitchStatus(this, "key_app_restarted", true);
        }
    }
}
