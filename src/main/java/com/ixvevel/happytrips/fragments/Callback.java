package com.ixvevel.happytrips.fragments;

/**
 * Outcome of a background request: success with its data, or failure with an error text.
 */
public interface Callback {

    void success(Object objData);

    void failure(String error);
}
