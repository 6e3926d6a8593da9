// Replacement for the outside list library: lays the AdapterParams out in order, a tag entry as one row and a list entry as rows of numOfColumn cells (the last row padded with null items), one view type per entry; a one-column row is the cell itself, a wider row a horizontal LinearLayout of equal cells.
package com.controls.library.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.controls.library.helpers.AdapterParams;
import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;

import java.util.ArrayList;
import java.util.List;

public class MultiItemRowAdapter extends SingleItemListAdapter {

    private final Context context;
    private ArrayList<AdapterParams> params = new ArrayList<AdapterParams>();

    public MultiItemRowAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterParams(ArrayList<AdapterParams> params) {
        this.params = params != null ? params : new ArrayList<AdapterParams>();
        notifyDataSetChanged();
    }

    /** Appends items to the list entry built by listener (call notifyDataSetChanged after). */
    public void addInAdapterItem(List<?> items, OnMultiListGetViewCalledListner listener) {
        for (AdapterParams entry : params) {
            if (entry.getListener() == listener && entry.getItems() != null) {
                entry.getItems().addAll(items);
                return;
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AdapterParams entry : params) {
            count += entry.getRowCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, params.size());
    }

    @Override
    public int getItemViewType(int position) {
        return entryIndex(position);
    }

    /** The entry's items shown in this row (a tag entry gives its tag). */
    @Override
    public Object getItem(int position) {
        int index = entryIndex(position);
        AdapterParams entry = params.get(index);
        if (entry.getItems() == null) {
            return entry.getTag();
        }
        int first = (position - firstRow(index)) * entry.getNumOfColumn();
        return entry.getItems().get(first);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = entryIndex(position);
        AdapterParams entry = params.get(index);
        OnMultiListGetViewCalledListner listener = entry.getListener();
        View row;
        if (entry.getItems() == null) {
            row = listener.onGetViewCalled(convertView, parent, entry.getTag(), convertView != null);
        } else if (entry.getNumOfColumn() == 1) {
            Object item = entry.getItems().get(position - firstRow(index));
            row = listener.onGetViewCalled(convertView, parent, item, convertView != null);
        } else {
            row = getGridRow(entry, position - firstRow(index), convertView);
        }
        onRowShown(position);
        return row;
    }

    private View getGridRow(AdapterParams entry, int rowInEntry, View convertView) {
        int columns = entry.getNumOfColumn();
        LinearLayout row;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
        }
        ArrayList<Object> items = entry.getItems();
        for (int c = 0; c < columns; c++) {
            int i = rowInEntry * columns + c;
            Object item = i < items.size() ? items.get(i) : null;
            View old = c < row.getChildCount() ? row.getChildAt(c) : null;
            View cell = entry.getListener().onGetViewCalled(old, row, item, old != null);
            if (cell != old) {
                if (old != null) {
                    row.removeViewAt(c);
                }
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                row.addView(cell, c);
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cell.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            cell.setLayoutParams(lp);
        }
        return row;
    }

    private int entryIndex(int position) {
        int rows = 0;
        for (int i = 0; i < params.size(); i++) {
            rows += params.get(i).getRowCount();
            if (position < rows) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("No row " + position);
    }

    private int firstRow(int index) {
        int rows = 0;
        for (int i = 0; i < index; i++) {
            rows += params.get(i).getRowCount();
        }
        return rows;
    }
}
