/*
 * Merges adapter refreshes. Each delayed request raises refreshCount and schedules a notify that
 * lowers it. Only the notify that brings the count to zero calls notifyDataSetChanged. The
 * annotations ask for UI-thread execution with 1000 ms and 500 ms delays.
 */
package com.branoro.bean;

import android.widget.BaseAdapter;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * adapter
 * 
 */
@EBean
public class AdapterBean extends BaseBean {

	/**
	 * Number of delayed notifies still pending, shared by the 500 ms and 1 s paths.
	 */
	private int refreshCount;

	/**
	 * 通知view刷新，使用与实时性不高的数据变化
	 * 
	 * @param adapter
	 *            adapter
	 * @param delay
	 *            false时立即刷新view true的时候1秒后刷新view
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void refreshView(BaseAdapter adapter, boolean delay) {
		// Example: calls at 0, 0.3 and 0.6 s raise the count to 3. The callbacks at 1.0 and 1.3 s
		// drop it to 2 and 1 and do nothing. The callback at 1.6 s reaches 0 and refreshes once.
		if (delay) {
			refreshCount++;
			notifyDataSetChanged(adapter);
		} else {
			// An immediate refresh leaves refreshCount alone, so pending delayed notifies still
			// fire later.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通知view刷新，使用与实时性不高的数据变化.0.5秒延迟
	 * 
	 * @param adapter
	 *            adapter
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void shortDelayRefreshView(BaseAdapter adapter) {
		refreshCount++;
		notifyDataSetChangedShort(adapter);
	}

	/**
	 * 0.5秒延迟通知view刷新
	 * 
	 * @param adapter
	 */
	@UiThread(delay = 500, propagation = UiThread.Propagation.REUSE)
	void notifyDataSetChangedShort(BaseAdapter adapter) {
		refreshCount--;
		if (refreshCount <= 0) {
			adapter.notifyDataSetChanged();
			// Clamped to zero so later requests count up from a clean start.
			refreshCount = 0;
		}
	}

	/**
	 * 1秒延迟通知view刷新
	 * 
	 * @param adapter
	 */
	@UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
	void notifyDataSetChanged(BaseAdapter adapter) {
		refreshCount--;
		if (refreshCount <= 0) {
			adapter.notifyDataSetChanged();
			refreshCount = 0;
		}
	}
}
