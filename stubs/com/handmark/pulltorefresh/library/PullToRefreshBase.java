// Replacement for the outside pull-to-refresh library: wraps a scrollable view; pulling down from its top (when enabled) shows a spinner and calls the refresh listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Unlike the library, whose header slides in with the pull, showing a label and an image, and
 * slides back out on completion, this stub keeps a bare ProgressBar hidden until the finger is
 * lifted and hides it at once in onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar header;
    private final float pullDistance;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean refreshing;
    private float downY = -1;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(header, headerParams);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The trigger is a fixed 80 dp, where the library measures the pull against the size of
        // its header.
        pullDistance = 80 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the wrapped view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    /** The refresh has ended: hides the spinner and allows the next pull. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isReadyForPull() ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Take the gesture once it is a pull down from the top.
                return downY >= 0 && event.getY() - downY > touchSlop && isReadyForPull();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled || refreshing || downY < 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = event.getY() - downY >= pullDistance;
                downY = -1;
                if (pulled) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                return true;
            default:
                return true;
        }
    }
}
