package com.ixvevel.happytrips.interfaces;

import android.graphics.Bitmap;

import com.library.controls.CrossFadeImageView;
import com.library.managers.Result;

/**
 * Gets the outcome of a CrossFadeImageView bind: the status, the bitmap as obj, and a message when
 * it failed.
 */
public interface ImageLoadListner extends CrossFadeImageView.ImageLoadingCompeletedListener {

    void executeAction(Result.Status status, Object obj, String errorMessage);

    @Override
    default void onImageLoadingCompeleted(Bitmap bitmap, Result.Status status) {
        executeAction(status, bitmap, status == Result.Status.SUCCESS ? null : "Image could not be loaded");
    }
}
