package com.ixvevel.happytrips.utils;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

import com.ixvevel.wayanad_guide.R;

public class ParallaxPageTransformer implements PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		// Only the background moves, by a sixteenth of the page width against the scroll: width
		// 1080 at position 0.5 gives -33.75 px.
		if (position < -1) { // [-Infinity,-1)
								// This page is way off-screen to the left.
			view.setAlpha(1);

		} else if (position <= 1) { // [-1,1]
									// Shift the background for a parallax
									// effect
			view.findViewById(R.id.background)
					.setTranslationX((pageWidth * -position) / 16);

		} else { // (1,+Infinity]
					// This page is way off-screen to the right.
			view.setAlpha(1);
		}
	}

}
