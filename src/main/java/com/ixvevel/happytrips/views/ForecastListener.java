package com.ixvevel.happytrips.views;

import com.library.basemodels.Response;
import com.library.helpers.FeedResponse;
import com.library.managers.FeedManager;
import com.ixvevel.happytrips.models.CurrentWeatherModel;

/**
 * Forecast answer for a WeatherView: a forecast fills the view; a failed request hands it null,
 * which hides it and tells its response listener.
 */
class ForecastListener implements FeedManager.OnDataProcessed {

    private final WeatherView weatherView;

    ForecastListener(WeatherView view) {
        weatherView = view;
    }

    @Override
    public void onDataProcessed(Response response) {
        FeedResponse feedResponse = (FeedResponse) response;
        if (feedResponse.hasSucceeded() && feedResponse.getBusinessObj() instanceof CurrentWeatherModel) {
            weatherView.intializeViews((CurrentWeatherModel) feedResponse.getBusinessObj());
        } else {
            weatherView.intializeViews(null);
        }
    }
}
