/*
 * Provides the home-screen status row of a multi-list: it inflates or reuses the status layout,
 * sizes the map block to a share of the screen width, wires click listeners on the status icon and
 * map block, and registers itself with the hosting activity for runtime-permission results, which
 * executeAction turns into opening the map or the near-me map.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.controls.library.interfaces.MultiListInterfaces;
import com.library.managers.GoogleAnalyticsManager;
import com.library.util.DeviceResourceManager;
import com.ixvevel.happytrips.activity.BaseActivity;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.RuntimePermissionResult;
import com.ixvevel.wayanad_guide.R;

public class UpdateStatusView extends BaseView implements MultiListInterfaces.OnMultiListGetViewCalledListner, RuntimePermissionResult {


    private Context context;
    private ImageView iv_status, map_image;
    private RelativeLayout check_state;
    private LinearLayout map_data;
    private TextView tv_status, map_view;

    private int mapViewWidth;
    private CityMenuModel mCityMenuModel;
    private int actionBarColor;

    public UpdateStatusView(Context context) {
        super(context);
    }

    public UpdateStatusView(Context context, CityMenuModel mCityMenuModel, int actionBarColor) {
        super(context);
        this.mCityMenuModel = mCityMenuModel;
        this.actionBarColor = actionBarColor;
        // map block takes 40% of the screen width
        mapViewWidth = new DeviceResourceManager(context).getScreenWidth() * 40 / 100;
    }

    @Override
    public View onGetViewCalled(View convertView, ViewGroup parent, Object data, Boolean isAllLoaded) {


        if ((convertView == null)) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.update_status, parent, false);
        }

        check_state = (RelativeLayout) convertView.findViewById(R.id.check_state);
        // setMinimumHeight takes pixels, so this minimum is 40 px regardless of screen density.
        check_state.setMinimumHeight(40);

        map_data = (LinearLayout) convertView.findViewById(R.id.map_data);
        // The cast requires map_data's parent in the layout to be a RelativeLayout; any other
        // parent type would throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) map_data.getLayoutParams();
        params.width = mapViewWidth;
        map_data.setLayoutParams(params);

        iv_status = (ImageView) convertView.findViewById(R.id.iv_status);

        iv_status.setOnClickListener(new IconClickListener(this));

        setMapClickListener(map_data);

        return convertView;
    }


    public void changeBackground(int color) {


        // map_data is only set once onGetViewCalled has run, so a color change before that is
        // skipped; any exception while applying it is printed, not thrown.
        try {
            if (map_data != null) {
                map_data.setBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkDownloadNotification() {
        // check_state is assigned in onGetViewCalled, so before the row is built this passes null.
        ConstantFunction.checkHomeDownloadStatus(mContext, check_state);
    }


    /**
     * mContext is cast to BaseActivity, so this view must be hosted by that activity or the cast
     * throws.
     */
    private void setMapClickListener(View v) {
        ((BaseActivity) mContext).setRuntimePermissionInterface(this);

        v.setOnClickListener(new MapClickListener(this));
    }

    @Override
    public void executeAction(boolean isPermissionGranted, int requestCode) {
        // Request 101 logs an analytics event and opens the map whether or not permission was
        // granted, passing the result on; 102 opens the near-me map only when granted; other codes
        // are ignored.
        if (requestCode == 101) {
            GoogleAnalyticsManager.getInstance().setGoogleAnalyticsEvent("Map", "Home");
            ConstantFunction.openMapFragment(getContext(), null, false, isPermissionGranted, false);
        } else if (requestCode == 102) {
            if (isPermissionGranted) {
                ConstantFunction.openNearMeMapFragment(getContext());
            } else {
                Toast.makeText(mContext, "Please grant permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
