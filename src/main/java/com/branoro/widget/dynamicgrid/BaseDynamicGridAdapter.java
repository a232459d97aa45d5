/*
 * Holds grid items in an ArrayList and keeps the inherited stable-id map in step with it: each
 * add, remove, clear and set updates both. reorderItems moves an item within the list and notifies
 * observers, and the column count is stored here for the grid to read.
 */
package com.branoro.widget.dynamicgrid;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter<T> extends AbstractDynamicGridAdapter {

    private ArrayList<T> mItems = new ArrayList<T>();
    
    private int mColumnCount;

    protected BaseDynamicGridAdapter(int columnCount) {
        mColumnCount = columnCount;
    }

    /**
     * Appends without clearing; ids are registered even for a null or empty list, while the list
     * only grows for a non-empty one.
     */
    public void init(List<T> items) {
    	addAllStableId(items);
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
        }
    }
    
    public void set(List<T> items) {
    	clear();
    	init(items);
    }

    public void clear() {
    	clearStableIdMap();
        mItems.clear();
    }

    public void add(T item) {
    	addStableId(item);
        mItems.add(item);
    }

    public void add(int position, T item) {
        addStableId(item);
        mItems.add(position, item);
}

    public void add(List<T> items) {
    	addAllStableId(items);
        mItems.addAll(items);
    }

    public void remove(T item) {
    	mItems.remove(item);
    	removeStableID(item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
    
    @Override    
    public int getColumnCount() {
    	return mColumnCount;
    }
    
    public void setColumnCount(int columnCount) {
    	mColumnCount = columnCount;
    }

	@Override
	public void reorderItems(int originalPosition, int newPosition) {
        // A target at or past the end is ignored, so nothing moves or notifies.
        if (newPosition < getCount()) {
            DynamicGridUtils.reorder(mItems, originalPosition, newPosition);
            notifyDataSetChanged();
        }
	}

	public List<T> getItems() {
	       return mItems;
	}
}
