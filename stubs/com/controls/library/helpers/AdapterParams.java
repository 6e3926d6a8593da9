// Replacement for the outside list library: one entry of the multi-item list, either a tag (one row) or a list of items laid out in rows of numOfColumn cells, with the listener that builds the cells.
package com.controls.library.helpers;

import com.controls.library.interfaces.MultiListInterfaces.OnMultiListGetViewCalledListner;

import java.util.ArrayList;
import java.util.List;

public class AdapterParams {

    private final String tag;
    private final ArrayList<Object> items;
    private final OnMultiListGetViewCalledListner listener;
    private int numOfColumn = 1;

    /** A single row built by listener (it gets the tag as its item). */
    public AdapterParams(String tag, OnMultiListGetViewCalledListner listener) {
        this.tag = tag;
        this.items = null;
        this.listener = listener;
    }

    /** A row per numOfColumn items of list (the entry keeps its own copy of the list). */
    public AdapterParams(List<?> list, OnMultiListGetViewCalledListner listener) {
        this.tag = null;
        this.items = list != null ? new ArrayList<Object>(list) : new ArrayList<Object>();
        this.listener = listener;
    }

    public void setNumOfColumn(int numOfColumn) {
        this.numOfColumn = Math.max(1, numOfColumn);
    }

    public int getNumOfColumn() {
        return numOfColumn;
    }

    public String getTag() {
        return tag;
    }

    /** The items, or null for a tag entry. */
    public ArrayList<Object> getItems() {
        return items;
    }

    public OnMultiListGetViewCalledListner getListener() {
        return listener;
    }

    /** Rows this entry takes: 1 for a tag, ceil(items / columns) for a list. */
    public int getRowCount() {
        if (items == null) {
            return 1;
        }
        return (items.size() + numOfColumn - 1) / numOfColumn;
    }
}
