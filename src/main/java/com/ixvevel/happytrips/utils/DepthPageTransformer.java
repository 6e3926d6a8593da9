package com.ixvevel.happytrips.utils;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

/**
 * Pages slide in from the right over the current one, which fades out and shrinks to 75% as if it
 * moved back.
 */
public class DepthPageTransformer implements PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1 || position > 1) {
            // off-screen on either side
            view.setAlpha(0);
        } else if (position <= 0) {
            // The page moving out to the left, or the current page: the default slide.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // The page behind: it fades and shrinks, held in place against the slide.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
