/*
 * Holds a name with integer minimum and maximum temperatures, all set once by the constructor,
 * which stores the values as given without ordering them.
 */
package com.ixvevel.happytrips.models;

public class TemperatureRange {
    private String name;
    private int minTemp;
    private int maxTemp;

    public TemperatureRange(String name, int minTemp, int maxTemp) {
        this.name = name;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
    }

    public String getName() {
        return name;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }
}
