package com.branoro.widget.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of a reorderable grid: each item keeps the id it was given when added, wherever it is
 * moved, so the grid can follow an item while it is dragged.
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter {
    public static final int INVALID_ID = -1;

    /**
     * Ids are handed out in the order items are added and are never reused, even after
     * clearStableIdMap.
     */
    private int nextStableId = 0;

    /**
     * Keyed by the item itself. Equal items share one entry, and the later add replaces the id.
     */
    private HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();

    /**
     * Number of columns of the grid.
     */
    public abstract int getColumnCount();

    /**
     * Moves the item at originalPosition to newPosition.
     */
    public abstract void reorderItems(int originalPosition, int newPosition);

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    protected void addStableId(Object item) {
        mIdMap.put(item, nextStableId++);
    }

    protected void addAllStableId(List<?> items) {
        if (items != null) {
            for (Object item : items) {
                addStableId(item);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // An out-of-range position and an item that was never added both give INVALID_ID.
        if (position < 0 || position >= getCount()) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }

    protected void clearStableIdMap() {
        mIdMap.clear();
    }

    protected void removeStableID(Object item) {
        mIdMap.remove(item);
    }
}
