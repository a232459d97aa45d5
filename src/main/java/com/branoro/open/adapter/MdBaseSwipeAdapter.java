package com.branoro.open.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Swipe list adapter over a list of items of one type.
 */
public abstract class MdBaseSwipeAdapter<T> extends BaseSwipeAdapter {

	/**
	 * Holds its own copy of the items: setData copies into it, so later changes to the caller's
	 * collection do not show here.
	 */
	private final List<T> datas = new ArrayList<T>();

	/**
	 * Replaces the items; null leaves the list empty.
	 */
	public void setData(Collection<T> data) {
		datas.clear();
		if (data != null) {
			datas.addAll(data);
		}
	}

	public void clearData() {
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * The item at position, or null when there is none.
	 */
	@Override
	public T getItem(int position) {
		if (position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.get(position);
	}

	/**
	 * The id is the position, so an item's id changes when items before it are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
