package com.ixvevel.happytrips.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevel.happytrips.models.GuidePoiData;
import com.ixvevel.happytrips.utils.ConstantFunction;

/**
 * Base of the views that inflate and fill a layout for a list, pager or screen. It is a View so
 * that subclasses reach their Context's resources and View's listener types directly.
 */
public class BaseView extends View {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseView(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Inflates the layout with the parent's layout params, not attached to it. */
    public View getNewView(int layoutId, ViewGroup parent) {
        return mInflater.inflate(layoutId, parent, false);
    }

    /** Clicks of subclasses that listen without handling any themselves. */
    public void onClick(View v) {
    }

    /** Opens the detail screen of the place. */
    protected void sentToDetail(GuidePoiData data) {
        ConstantFunction.openDetailFragment(mContext, data);
    }
}
