package com.ixvevel.happytrips.interfaces;

/**
 * Told when a logout has ended, and whether it succeeded.
 */
public interface LogOutCallBack {

    void onResult(boolean isSuccess);
}
