package com.ixvevel.happytrips.interfaces;

import android.graphics.Bitmap;

import com.library.controls.CrossFadeImageView;
import com.library.managers.Result;

/**
 * Gets the bitmap a CrossFadeImageView bind ended with (null when it failed).
 */
public interface BitMapLoadCallback extends CrossFadeImageView.ImageLoadingCompeletedListener {

    void finalBitmapImage(Bitmap bitmap);

    @Override
    default void onImageLoadingCompeleted(Bitmap bitmap, Result.Status status) {
        finalBitmapImage(bitmap);
    }
}
