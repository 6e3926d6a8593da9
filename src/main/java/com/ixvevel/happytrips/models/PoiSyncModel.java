/*
 * Outgoing record of one user's actions on an item keyed by msid: wishlist, been-there and rating
 * strings, a comment, and a list of upvote strings. Only msid can be read back; the other fields
 * have setters only. UserOfflineActivityModel carries a list of these.
 */
package com.ixvevel.happytrips.models;

import java.util.ArrayList;

public class PoiSyncModel {
    private String msid;
    private String wishlist;
    private String beenThere;
    private String rating;
    private UserCommentModel comment;
    private ArrayList<String> upvotes;

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }

    public void setBeenThere(String beenThere) {
        this.beenThere = beenThere;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setComment(UserCommentModel comment) {
        this.comment = comment;
    }

    public void setUpvotes(ArrayList<String> upvotes) {
        this.upvotes = upvotes;
    }
}
