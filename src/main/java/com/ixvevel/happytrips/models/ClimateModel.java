/*
 * Annual climate data: a list of periods, each with a name and text. When a period's hasRecords
 * flag is set, it also carries daily minimum and maximum temperatures.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class ClimateModel {
    private ArrayList<Periods> list;

    public ArrayList<Periods> getList() {
        return list;
    }

    public static class Periods {
        private String name;
        private String content;
        /**
         * records is a separate field, so it can still be null whatever this flag says. Check both
         * before reading the temperatures.
         */
        private boolean hasRecords;
        private Records records;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public boolean isHasRecords() {
            return hasRecords;
        }

        public Records getRecords() {
            return records;
        }
    }

    public static class Records {
        private double temp_dailyMin;
        private double temp_dailyMax;

        public double getTemp_dailyMin() {
            return temp_dailyMin;
        }

        public double getTemp_dailyMax() {
            return temp_dailyMax;
        }
    }
}
