/*
 * Stand-in for the swipe library's BaseSwipeAdapter: a list adapter whose rows hold a
 * SwipeLayout; at most one row is open at a time, and opening one closes the other.
 * getOpenItems holds the open row's position, or -1 when none is open.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one row open: each bound SwipeLayout maps to its position, and opening one closes
 * any other that is open. The library adapter can also be switched to multiple-open mode and
 * offers more item operations; this stub has single mode only.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private int mOpenPosition = -1;
	private final Map<SwipeLayout, Integer> mLayouts = new HashMap<SwipeLayout, Integer>();

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			bind(swipeLayout, position);
		}
		fillValues(position, v);
		return v;
	}

	private void bind(final SwipeLayout swipeLayout, int position) {
		mLayouts.put(swipeLayout, position);
		swipeLayout.setSwipeListener(null);
		if (position == mOpenPosition) {
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
		swipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {
			public void onOpen(SwipeLayout layout) {
				int opened = mLayouts.get(layout);
				for (SwipeLayout other : getOpenLayouts()) {
					if (other != layout) {
						other.close(true);
					}
				}
				mOpenPosition = opened;
			}

			public void onClose(SwipeLayout layout) {
				if (mLayouts.get(layout) == mOpenPosition) {
					mOpenPosition = -1;
				}
			}
		});
	}

	public void closeItem(int position) {
		if (mOpenPosition == position) {
			mOpenPosition = -1;
		}
		for (Map.Entry<SwipeLayout, Integer> e : mLayouts.entrySet()) {
			if (e.getValue() == position) {
				e.getKey().close(true);
			}
		}
	}

	public List<Integer> getOpenItems() {
		List<Integer> items = new ArrayList<Integer>();
		items.add(mOpenPosition);
		return items;
	}

	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for (SwipeLayout layout : mLayouts.keySet()) {
			if (layout.isOpen()) {
				layouts.add(layout);
			}
		}
		return layouts;
	}
}
