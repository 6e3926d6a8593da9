package com.ixvevel.happytrips.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collapsing text of the newer description and section layouts; it behaves as
 * CollapseableTextView.
 */
public class CollapseableTextViewNew extends CollapseableTextView {

    public CollapseableTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
