package com.ixvevel.happytrips.views;

import android.view.View;

import com.ixvevel.happytrips.utils.ConstantFunction;

/**
 * UpdateStatusView's download status icon: starts the offline download, or says one is running.
 */
class IconClickListener implements View.OnClickListener {

    private final UpdateStatusView updateStatusView;

    IconClickListener(UpdateStatusView view) {
        updateStatusView = view;
    }

    @Override
    public void onClick(View v) {
        ConstantFunction.handleDownloadClick(updateStatusView.mContext);
    }
}
