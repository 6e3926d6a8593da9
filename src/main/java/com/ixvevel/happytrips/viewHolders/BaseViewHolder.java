package com.ixvevel.happytrips.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the recycler view holders, so one adapter can hold rows of several kinds.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
