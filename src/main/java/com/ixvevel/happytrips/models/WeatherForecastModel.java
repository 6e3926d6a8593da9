/*
 * One forecast entry with date, weekday, description, icon and minimum and maximum temperatures,
 * all strings. Only the two temperatures have setters, so they are the only fields a caller can
 * replace after the object is filled.
 */
package com.ixvevel.happytrips.models;

public class WeatherForecastModel {
    private String date;
    private String description;
    private String icon;
    /**
     * temp_max and temp_min are text, so any numeric comparison needs parsing first.
     */
    private String temp_max;
    private String temp_min;
    private String weekday;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(String temp_max) {
        this.temp_max = temp_max;
    }

    public String getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(String temp_min) {
        this.temp_min = temp_min;
    }

    public String getWeekday() {
        return weekday;
    }
}
