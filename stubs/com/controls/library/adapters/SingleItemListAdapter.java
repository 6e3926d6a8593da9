// Replacement for the outside list library: the list adapter base that asks for more items when its last row is shown, once until setOnloadCompleted.
package com.controls.library.adapters;

import android.widget.BaseAdapter;

public abstract class SingleItemListAdapter extends BaseAdapter {

    /** Asked for more items; curPosition is the last row's position. */
    public interface MultiListLoadMoreListner {
        void onLoadMore(int curPosition);
    }

    private MultiListLoadMoreListner loadMoreListner;
    private boolean loading;

    /** null switches load-more off. */
    public void setOnLoadMoreListner(MultiListLoadMoreListner loadMoreListner) {
        this.loadMoreListner = loadMoreListner;
    }

    /** The items asked for have come (or failed): the last row may ask again. */
    public void setOnloadCompleted() {
        loading = false;
    }

    /** Called for each row shown. */
    protected void onRowShown(int position) {
        if (loadMoreListner != null && !loading && position == getCount() - 1) {
            loading = true;
            loadMoreListner.onLoadMore(position);
        }
    }
}
