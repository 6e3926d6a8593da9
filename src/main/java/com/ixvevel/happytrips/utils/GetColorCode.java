package com.ixvevel.happytrips.utils;

/**
 * Gets the dominant colour Utils.getImageDominantColor worked out for a bitmap.
 */
public interface GetColorCode {

    void onColorCode(int color);
}
