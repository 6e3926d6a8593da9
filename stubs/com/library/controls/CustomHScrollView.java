// Replacement for the outside controls library: a horizontal scroll view whose row of items is built by a listener, reusing the item views it already holds.
package com.library.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomHScrollView extends HorizontalScrollView {

    /** Gives the view for position; v is the view held there before (to be reused), or null. */
    public interface ViewRecycleListner {
        View getCompatibleView(int position, View v);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the row with count items from the listener. */
    public void setViewRecycleListner(int count, ViewRecycleListner listener) {
        ViewGroup row;
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            row = (ViewGroup) getChildAt(0);
        } else {
            removeAllViews();
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            row = layout;
        }
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View v = listener.getCompatibleView(i, old);
            if (v != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                row.addView(v, i);
            }
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
