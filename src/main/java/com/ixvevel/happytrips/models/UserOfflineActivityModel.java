/*
 * Batch of PoiSyncModel records plus the sender's user id, from address, name and location, each
 * filled through its own setter; nothing here reads the fields back.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class UserOfflineActivityModel {
    private ArrayList<PoiSyncModel> syncModelArrayList;
    private String userId;
    private String fromaddress;
    private String fromName;
    private String location;

    /**
     * Stores the caller's list itself, so records added to that list later are included too.
     */
    public void setSyncModelArrayList(ArrayList<PoiSyncModel> syncModelArrayList) {
        this.syncModelArrayList = syncModelArrayList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromaddress(String fromaddress) {
        this.fromaddress = fromaddress;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
