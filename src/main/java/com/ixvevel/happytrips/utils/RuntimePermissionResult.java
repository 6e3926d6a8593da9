package com.ixvevel.happytrips.utils;

/**
 * Gets the result of a runtime permission request: whether it was granted, and the request code
 * it was asked with.
 */
public interface RuntimePermissionResult {

    void executeAction(boolean isGranted, int requestCode);
}
