// Replacement for the outside list library: holds the pull-to-refresh listener type of MultiItemListView.
package com.controls.library.helpers;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshMultiItemHelper {

    /** Told when the user pulls the list down to refresh; call onRefreshComplete when done. */
    public interface PullToRefreshMultiItemListener extends PullToRefreshBase.OnRefreshListener<ListView> {
    }
}
