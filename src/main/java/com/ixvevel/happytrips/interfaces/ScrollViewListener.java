package com.ixvevel.happytrips.interfaces;

import com.ixvevel.happytrips.adapters.CustomScrollView;

/**
 * Told each time a CustomScrollView scrolls, with its new and old offsets.
 */
public interface ScrollViewListener {

    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
