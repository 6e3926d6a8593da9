package com.ixvevel.happytrips.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.ixvevel.wayanad_guide.R;

/**
 * Caches the views of one forecast day: the row itself, the weekday and the highest and lowest
 * temperature.
 */
public class WeatherMulticastHolder extends BaseViewHolder {

    public View container;
    public TextView weekday, max, min;

    public WeatherMulticastHolder(View v) {
        super(v);
        container = v.findViewById(R.id.container);
        weekday = (TextView) v.findViewById(R.id.day);
        max = (TextView) v.findViewById(R.id.max_temp);
        min = (TextView) v.findViewById(R.id.min_temp);
    }
}
