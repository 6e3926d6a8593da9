/*
 * Public-field tree of a response: result holds a list of perHit entries, each with one string
 * field, u50.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class IndiaTimesUser {
    public Result result;

    public static class Result {
        public ArrayList<PerHit> perHit;
    }

    public static class PerHit {
        public String u50;
    }
}
