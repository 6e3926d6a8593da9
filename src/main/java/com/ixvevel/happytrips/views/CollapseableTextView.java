package com.ixvevel.happytrips.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevel.wayanad_guide.R;

/**
 * A text that shows at most mMaxCollapsedLines lines until it is tapped; a tap expands it to its
 * full length and the next tap collapses it again. The text child is the one with id
 * expandable_text, or one the view makes when the layout has none. The view stays GONE until it
 * is given non-empty text. With a state array, the collapsed state of each position is kept in it.
 */
public class CollapseableTextView extends LinearLayout implements View.OnClickListener {

    protected TextView mTv;
    private boolean mCollapsed = true;
    private int mMaxCollapsedLines = 3;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public CollapseableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTextView();
    }

    private void findTextView() {
        if (mTv == null) {
            mTv = (TextView) findViewById(R.id.expandable_text);
        }
        if (mTv == null) {
            mTv = new TextView(getContext());
            addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mTv.setEllipsize(TextUtils.TruncateAt.END);
        mTv.setOnClickListener(this);
    }

    public void setmMaxCollapsedLines(int lines) {
        this.mMaxCollapsedLines = lines;
        applyState();
    }

    /**
     * Shows text, collapsed or expanded as collapsedStatus holds for position (collapsed when it
     * holds nothing).
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        setText(text);
    }

    /** Shows text in the current collapsed or expanded state. */
    public void setText(CharSequence text) {
        findTextView();
        mTv.setText(text);
        applyState();
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        applyState();
    }

    private void applyState() {
        if (mTv != null) {
            mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
        }
    }
}
