/*
 * A single shared instance checks GET_ACCOUNTS. If it is already held, the activity's result
 * method is called directly; otherwise the system is asked. Either way the activity handles the
 * outcome in one place.
 */
package com.ixvevel.happytrips.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions; the answer reaches the activity's onRequestPermissionsResult.
 */
public class RuntimePermissionManager {

    /**
     * The request code the activity's onRequestPermissionsResult has to match on.
     */
    public static final int REQUEST_GET_ACCOUNTS = 200;

    private static RuntimePermissionManager mInstance;
    private Context mContext;

    private RuntimePermissionManager(Context context) {
        mContext = context;
    }

    public static RuntimePermissionManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RuntimePermissionManager(context);
        }
        // The context is replaced on every call, so the permission check uses the latest caller's
        // context.
        mInstance.mContext = context;
        return mInstance;
    }

    /** Asks for GET_ACCOUNTS with code 200; when it is held, the granted answer goes at once. */
    public void checkGetAccountsPermission(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.GET_ACCOUNTS};
        // The activity must implement OnRequestPermissionsResultCallback, or the cast below throws
        // ClassCastException.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                    REQUEST_GET_ACCOUNTS, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GET_ACCOUNTS);
        }
    }
}
