// Replacement for the outside utility library: screen size and density, and string data kept in the app's shared preferences.
package com.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class DeviceResourceManager {

    private static final String PREF_NAME = "com.library.util.DeviceResourceManager";

    private final Context context;

    public DeviceResourceManager(Context context) {
        this.context = context;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public float getScreenDensity() {
        return metrics().density;
    }

    /** The string stored under key, or null. */
    public String getDataFromSharedPref(String key) {
        return prefs().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
