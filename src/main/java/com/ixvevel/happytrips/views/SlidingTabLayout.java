package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager, one tab per page titled with the adapter's page title. A tap
 * on a tab shows its page; the indicator under the tabs follows the pager as it is swiped, and
 * the strip scrolls to keep the selected tab in view. The TabColorizer gives the indicator and
 * divider colours of each position (white indicator and no divider without one).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the tab strip at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs share the whole width; many tabs scroll.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.tabColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    /** Builds a tab for each page of the pager's adapter, as it is now. */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    /** Sets the text of the tab at position (the pager's adapter gives no page titles). */
    public void setTabTitle(int position, CharSequence title) {
        ((TextView) mTabStrip.getChildAt(position)).setText(title);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(Color.WHITE);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title != null ? title : "");
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mTabStrip.onPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            int x = tab.getLeft() + (int) (offset * tab.getWidth());
            scrollTo(Math.max(0, x - getWidth() / 2 + tab.getWidth() / 2), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.onPageChanged(position, 0f);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; it draws the indicator under the selected tab, moving toward the next one
     * by the swipe offset, and dividers between the tabs.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final int indicatorHeight;
        TabColorizer tabColorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (3 * density);
            dividerPaint.setStrokeWidth(density);
        }

        void onPageChanged(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            int count = getChildCount();
            if (count == 0) {
                return;
            }
            View selected = getChildAt(Math.min(selectedPosition, count - 1));
            int left = selected.getLeft();
            int right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : Color.WHITE);
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);

            if (tabColorizer != null) {
                int dividerMargin = height / 4;
                for (int i = 0; i < count - 1; i++) {
                    View tab = getChildAt(i);
                    dividerPaint.setColor(tabColorizer.getDividerColor(i));
                    canvas.drawLine(tab.getRight(), dividerMargin, tab.getRight(), height - dividerMargin, dividerPaint);
                }
            }
        }
    }
}
