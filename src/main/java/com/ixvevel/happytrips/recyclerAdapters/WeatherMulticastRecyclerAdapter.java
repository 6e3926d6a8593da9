/*
 * Lists daily weather forecasts in rows forced to the width given at construction. Each row shows
 * the maximum and minimum temperature with a degree sign and a three-letter weekday. A null item
 * or an empty field is hidden with INVISIBLE so rows keep their size. setmDataSet must be called
 * before layout, since getItemCount reads the list.
 */
package com.ixvevel.happytrips.recyclerAdapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevel.happytrips.models.WeatherForecastModel;
import com.ixvevel.happytrips.viewHolders.WeatherMulticastHolder;
import com.ixvevel.wayanad_guide.R;

import java.util.ArrayList;

public class WeatherMulticastRecyclerAdapter extends RecyclerView.Adapter<WeatherMulticastHolder> {

    private ArrayList<WeatherForecastModel> mDataSet;
    private int itemWidth;

    public WeatherMulticastRecyclerAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setmDataSet(ArrayList<WeatherForecastModel> mDataSet) {
        this.mDataSet = mDataSet;
    }

    @Override
    public WeatherMulticastHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weather_multicast, parent, false);
        return new WeatherMulticastHolder(v);
    }

    @Override
    public void onBindViewHolder(final WeatherMulticastHolder holder, final int position) {
        initViews(holder, position);
    }

    private void initViews(final WeatherMulticastHolder holder, int position) {
        WeatherForecastModel weatherForecastModel = mDataSet.get(position);
        // The holder's own layout params get their width overwritten on every bind, so recycled
        // rows never keep another width.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
        params.width = itemWidth;
        holder.container.setLayoutParams(params);
        if (weatherForecastModel != null) {
            holder.container.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(weatherForecastModel.getTemp_max())) {
                // Appends the degree sign, so "31" is shown as "31°".
                holder.max.setText(weatherForecastModel.getTemp_max() + "\u00B0");
                holder.max.setVisibility(View.VISIBLE);
            } else {
                holder.max.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(weatherForecastModel.getTemp_min())) {
                holder.min.setText(weatherForecastModel.getTemp_min() + "\u00B0");
                holder.min.setVisibility(View.VISIBLE);
            } else {
                holder.min.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(weatherForecastModel.getWeekday())) {
                // Keeps the first three characters, so "Monday" becomes "Mon". A weekday shorter
                // than three characters makes substring throw.
                String day = weatherForecastModel.getWeekday().substring(0, 3);
                holder.weekday.setText(day);
                holder.weekday.setVisibility(View.VISIBLE);
            } else {
                holder.weekday.setVisibility(View.INVISIBLE);
            }
        } else {
            // A null item hides the whole row but keeps its forced width in the list.
            holder.container.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

}
