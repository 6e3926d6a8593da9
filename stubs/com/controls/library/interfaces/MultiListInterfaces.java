// Replacement for the outside list library: the cell builder of the multi-item list.
package com.controls.library.interfaces;

import android.view.View;
import android.view.ViewGroup;

public class MultiListInterfaces {

    /**
     * Builds (or refills, when convertView is not null) the cell for item; a null item is a padding cell.
     * The flag tells whether convertView is a recycled cell.
     */
    public interface OnMultiListGetViewCalledListner {
        View onGetViewCalled(View convertView, ViewGroup parent, Object item, Boolean isRecycled);
    }
}
