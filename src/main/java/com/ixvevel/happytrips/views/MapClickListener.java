package com.ixvevel.happytrips.views;

import android.Manifest;
import android.view.View;

import com.ixvevel.happytrips.activity.BaseActivity;

/**
 * UpdateStatusView's map block: opens the city map (request code 101). Without the location
 * permission it is asked for first, and executeAction opens the map when the answer comes.
 */
class MapClickListener implements View.OnClickListener {

    private final UpdateStatusView updateStatusView;

    MapClickListener(UpdateStatusView view) {
        updateStatusView = view;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) updateStatusView.mContext).checkPermissionStatusAndExecuteAction(
                Manifest.permission.ACCESS_FINE_LOCATION, updateStatusView.mContext, updateStatusView, 101);
    }
}
