/*
 * Pairs an ID string with a rate string, both read-only through getters.
 */
package com.ixvevel.happytrips.models;

public class MyActivityModel {
    private String ID;
    private String rate;

    public String getID() {
        return ID;
    }

    public String getRate() {
        return rate;
    }
}
