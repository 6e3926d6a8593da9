/*
 * Reduces the image library's completion callback to a single yes/no answer.
 */
package com.ixvevel.happytrips.interfaces;

import android.graphics.Bitmap;

import com.library.controls.CrossFadeImageView;
import com.library.managers.Result;

/**
 * Told whether a CrossFadeImageView bind showed an image.
 */
public interface OnBindImageCompleteListener extends CrossFadeImageView.ImageLoadingCompeletedListener {

    void onImageBinded(boolean pIsImageBinded);

    @Override
    default void onImageLoadingCompeleted(Bitmap bitmap, Result.Status status) {
        // True only for a successful bind that produced a non-null bitmap.
        onImageBinded(status == Result.Status.SUCCESS && bitmap != null);
    }
}
