/*
 * Holds nineteen strings, each read through its own getter with no setter. They cover login,
 * sign-up, password reset, activity count, list, read, write and delete, rating and user-rating
 * reads and writes, a vote check, been-there, wishlist, purchase history, and two base strings for
 * photos and feeds. As Serializable, the class can be serialized with all of these values.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class UserApiListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String activitycounturl;
    private String activitydeleteurl;
    private String activitylisturl;
    private String activityreadurl;
    private String activitywriteurl;
    private String forgotpassword;
    /**
     * getrating and getuserrating are different fields, and their getters double the prefix as
     * getGetrating and getGetuserrating.
     */
    private String getrating;
    private String getuserrating;
    private String isuseralreadyvoted;
    private String loginapi;
    private String photobaseurl;
    private String psfeedbaseurl;
    /**
     * setrating and setuserrating are fields too: getSetrating and getSetuserrating only read them
     * and write nothing.
     */
    private String setrating;
    private String setuserrating;
    private String signupapi;
    /**
     * updateuserrating is a third rating string, separate from setuserrating.
     */
    private String updateuserrating;
    private String userbeenthere;
    private String userpurchasehistory;
    private String userwishlist;

    public String getActivitycounturl() {
        return activitycounturl;
    }

    public String getActivitydeleteurl() {
        return activitydeleteurl;
    }

    public String getActivitylisturl() {
        return activitylisturl;
    }

    public String getActivityreadurl() {
        return activityreadurl;
    }

    public String getActivitywriteurl() {
        return activitywriteurl;
    }

    public String getForgotpassword() {
        return forgotpassword;
    }

    public String getGetrating() {
        return getrating;
    }

    public String getGetuserrating() {
        return getuserrating;
    }

    public String getIsuseralreadyvoted() {
        return isuseralreadyvoted;
    }

    public String getLoginapi() {
        return loginapi;
    }

    public String getPhotobaseurl() {
        return photobaseurl;
    }

    public String getPsfeedbaseurl() {
        return psfeedbaseurl;
    }

    public String getSetrating() {
        return setrating;
    }

    public String getSetuserrating() {
        return setuserrating;
    }

    public String getSignupapi() {
        return signupapi;
    }

    public String getUpdateuserrating() {
        return updateuserrating;
    }

    public String getUserbeenthere() {
        return userbeenthere;
    }

    public String getUserpurchasehistory() {
        return userpurchasehistory;
    }

    public String getUserwishlist() {
        return userwishlist;
    }
}
