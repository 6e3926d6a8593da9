// Replacement for the outside list library: a pull-to-refresh ListView for a MultiItemRowAdapter; getPopulatedView gives the view to add to the screen.
package com.controls.library;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.controls.library.helpers.PullToRefreshMultiItemHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MultiItemListView {

    private final PullToRefreshListView pullToRefreshListView;

    public MultiItemListView(Context context) {
        pullToRefreshListView = new PullToRefreshListView(context);
    }

    public ListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return getListView().getAdapter();
    }

    public void setPullToRefreshListener(PullToRefreshMultiItemHelper.PullToRefreshMultiItemListener listener) {
        pullToRefreshListView.setOnRefreshListener(listener);
    }

    /** The view showing the list. */
    public PullToRefreshListView getPopulatedView() {
        return pullToRefreshListView;
    }
}
