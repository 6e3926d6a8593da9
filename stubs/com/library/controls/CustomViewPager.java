// Replacement for the outside controls library: a support ViewPager whose pages are built by a listener, with swiping that can be switched off and a listener told the selected page.
package com.library.controls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.controls.library.interfaces.MultiListInterfaces;

public class CustomViewPager extends ViewPager {

    /** Builds the page at position. */
    public interface OnGetViewCalledListner {
        View onGetViewCalled(int position, ViewGroup container);
    }

    /** Told the position of the page selected. */
    public interface TitleChangeListner {
        void onTitleChanged(int position);
    }

    private boolean swipeEnabled = true;
    private TitleChangeListner titleChangeListner;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (titleChangeListner != null) {
                    titleChangeListner.onTitleChanged(position);
                }
            }
        });
    }

    public void setAdapterParams(int count, final OnGetViewCalledListner listener) {
        setAdapter(new ViewAdapter(count) {
            @Override
            View getView(int position, ViewGroup container) {
                return listener.onGetViewCalled(position, container);
            }
        });
    }

    /** Each page gets onGetViewCalled(null, container, position as an Integer, false). */
    public void setAdapterParams(int count, final MultiListInterfaces.OnMultiListGetViewCalledListner listener) {
        setAdapter(new ViewAdapter(count) {
            @Override
            View getView(int position, ViewGroup container) {
                return listener.onGetViewCalled(null, container, Integer.valueOf(position), false);
            }
        });
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setTitleChangeListner(TitleChangeListner titleChangeListner) {
        this.titleChangeListner = titleChangeListner;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    private abstract static class ViewAdapter extends PagerAdapter {
        private final int count;

        ViewAdapter(int count) {
            this.count = count;
        }

        abstract View getView(int position, ViewGroup container);

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(position, container);
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
