/*
 * A ScrollView that forwards each scroll position change, after its own handling, to one optional
 * listener.
 */
package com.ixvevel.happytrips.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.ixvevel.happytrips.interfaces.ScrollViewListener;

/**
 * A ScrollView that reports every scroll to its ScrollViewListener.
 */
public class CustomScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    /**
     * Only the constructor with attributes exists, so the view can be inflated from layouts.
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Until setScrollViewListener is called, the listener is null and scrolls go unreported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
