package com.ixvevel.happytrips.recyclerAdapters;

import android.support.v7.widget.RecyclerView;

import com.ixvevel.happytrips.viewHolders.BaseViewHolder;

/**
 * Base of the recycler adapters whose rows are BaseViewHolders of several kinds.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
}
