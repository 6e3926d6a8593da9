/*
 * Current weather: a list of forecast entries plus the actual reading, whose temperature is a
 * string.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class CurrentWeatherModel {
    private ArrayList<WeatherForecastModel> list;
    private ActualWeather mActualWeather;

    public ArrayList<WeatherForecastModel> getList() {
        return list;
    }

    public ActualWeather getmActualWeather() {
        return mActualWeather;
    }

    public static class ActualWeather {
        private String temp;

        public String getTemp() {
            return temp;
        }
    }
}
