/*
 * Shows a one-day weather summary in an inflated layout: after inflation it requests a forecast
 * feed for the current city, intializeViews fills the icon, day name and temperature from a
 * CurrentWeatherModel, and changeTemperatureDegree redraws the temperature from stored integers
 * when the unit preference changes. The isRange flag records whether a single reading or a max-min
 * range was drawn, so a redraw matches the first rendering; a listener is told when there is
 * nothing to show.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.helpers.FeedParams;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.models.CityMenuModel;
import com.ixvevel.happytrips.models.CurrentWeatherModel;
import com.ixvevel.happytrips.utils.ConstantFunction;
import com.ixvevel.happytrips.utils.Utils;
import com.ixvevel.wayanad_guide.R;

public class WeatherView extends RelativeLayout {

    /**
     * Compared against the stored key_temp_unit preference; any other stored value is treated as
     * Fahrenheit.
     */
    public static final int TEMPERATURE_DEGREE_CELSIUS = 0;
    private Context mContext;
    private int currentTemperature = 0;
    private int min = 0;
    /**
     * min and max keep their values across calls, starting at 0 and 10, so a model with no max or
     * min shows a range of 10 down to 0.
     */
    private int max = 10;
    private TextView temp;
    private boolean isRange = false;
    private WeatherResponseListener mWeatherResponseListener;

    public WeatherView(Context context) {
        this(context, null);

    }

    public void setResponseListener(WeatherResponseListener weatherResponseListener) {
        this.mWeatherResponseListener = weatherResponseListener;
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void changeTemperatureDegree() {
        // Does nothing until intializeViews has found the temp view; it rebuilds the text from the
        // parsed integers and isRange, showing the last reading in the newly selected unit.
        if (ConstantFunction.getTypeDownloadStatus(mContext, "key_temp_unit")
                == TEMPERATURE_DEGREE_CELSIUS) {
            if (temp != null) {
                if (isRange) {
                    temp.setText(max + "\u00b0C" + " - " + min + "\u00b0C");
                } else {
                    temp.setText(currentTemperature + "\u00b0C");
                }
            }
        } else {
            if (temp != null) {
                if (isRange) {
                    temp.setText(Utils.getFahrenheit(max) + "\u00b0F"
                            + " - " + Utils.getFahrenheit(min) + "\u00b0F");
                } else {
                    temp.setText(Utils.getFahrenheit(currentTemperature) + "\u00b0F");
                }
            }
        }
    }

    final void intializeViews(CurrentWeatherModel mCurrentWeatherModel) {

        // A null model, an empty list or a null first entry hides the view and notifies the
        // listener instead of drawing anything.
        if (mCurrentWeatherModel == null || mCurrentWeatherModel.getList().isEmpty() || mCurrentWeatherModel.getList().get(0) == null) {
            setVisibility(View.GONE);
            if (mWeatherResponseListener != null) {
                mWeatherResponseListener.performAction();
            }
            return;
        }

        String icon = mCurrentWeatherModel.getList().get(0).getIcon();
        String day = mCurrentWeatherModel.getList().get(0).getWeekday();
        String temporature = mCurrentWeatherModel.getmActualWeather().getTemp();
        String maxTemp = mCurrentWeatherModel.getList().get(0).getTemp_max();
        String minTemp = mCurrentWeatherModel.getList().get(0).getTemp_min();
        if (!TextUtils.isEmpty(minTemp)) {
            // Empty strings leave min and max unchanged; the values must be whole numbers, since
            // Integer.parseInt throws NumberFormatException on input such as "23.5".
            min = Integer.parseInt(minTemp);
        }

        if (!TextUtils.isEmpty(maxTemp)) {
            max = Integer.parseInt(maxTemp);
        }

        // temp is kept in a field so changeTemperatureDegree can redraw it later; the other two
        // views are only needed here.
        temp = (TextView) findViewById(R.id.temp);
        TextView day_name = (TextView) findViewById(R.id.day);
        ImageView image_icon = (ImageView) findViewById(R.id.weather_icon);

        if (!TextUtils.isEmpty(icon)) {
            image_icon.setImageDrawable(getResources().getDrawable(Utils.getWeatherIconSmall(icon)));
            image_icon.setVisibility(View.VISIBLE);
        } else {
            image_icon.setVisibility(View.INVISIBLE);
        }

        // show the current temperature only when a forecast list is present, otherwise the day's range
        if (!TextUtils.isEmpty(temporature) && mCurrentWeatherModel.getList().size() > 1) {
            isRange = false;
            currentTemperature = Integer.parseInt(temporature);
            if (ConstantFunction.getTypeDownloadStatus(mContext, "key_temp_unit") == TEMPERATURE_DEGREE_CELSIUS) {
                // In Celsius the raw string is shown, while a later redraw uses the parsed
                // integer, so "07" here would become 7 on redraw.
                temp.setText(temporature + "\u00b0C");
            } else {
                temp.setText(Utils.getFahrenheit(currentTemperature) + "\u00b0F");
            }
            temp.setVisibility(View.VISIBLE);
        } else {
            isRange = true;
            String str;
            if (ConstantFunction.getTypeDownloadStatus(mContext, "key_temp_unit") ==
                    TEMPERATURE_DEGREE_CELSIUS) {
                // Max comes first: with max 31 and min 22 the text reads 31°C - 22°C.
                str = max + "\u00b0C" + " - " + min + "\u00b0C";
            } else {
                str = Utils.getFahrenheit(max) + "\u00b0F" +
                        " - " + Utils.getFahrenheit(min) + "\u00b0F";
            }
            temp.setText(str);
            temp.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(day)) {
            day_name.setText(day);
            day_name.setVisibility(View.VISIBLE);
        } else {
            day_name.setVisibility(View.INVISIBLE);
        }

    }

    private void makeForecastRequest(String url) {
        // The request is tagged with this view's hashCode as task id, parses the JSON into
        // CurrentWeatherModel, is not cached, and reports to a ForecastListener holding this view.
        FeedParams.FeedParamBuilder feedBuilder = new FeedParams.GetParamBuilder(url, new ForecastListener(this))
                .setActivityTaskId(hashCode())
                .setModelClassForJson(CurrentWeatherModel.class)
                .isToBeCached(false);
        FeedManager.getInstance().executeRequest(feedBuilder.build());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mContext != null) {
            CityMenuModel cityMenu = ConstantFunction.getCityData(mContext);
            // Without city data or a forecast URL no request is made, so the view keeps its
            // inflated content and the response listener is never called.
            if (cityMenu == null || TextUtils.isEmpty(cityMenu.getForecast())) {
                return;
            }

            makeForecastRequest(cityMenu.getForecast());

        }
    }


    /**
     * performAction is invoked only from intializeViews, when the model has no usable first entry.
     */
    public interface WeatherResponseListener { void performAction(); }
}
