/*
 * Concrete subclass that carries out AdapterBean's thread annotations by hand with a Handler on
 * the main looper. refreshView and shortDelayRefreshView run directly when already on the main
 * thread and otherwise post there. Each notify method posts with its 500 ms or 1000 ms delay
 * before running the superclass counting logic. getInstance_ builds a new instance on every call,
 * and rebind swaps the context.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

public final class AdapterBean_ extends AdapterBean {
	private Context context_;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread no matter which thread built
	 * the bean.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	private AdapterBean_(Context context) {
		context_ = context;
		init_();
	}

	public static AdapterBean_ getInstance_(Context context) {
		return new AdapterBean_(context);
	}

	private void init_() {
		// Copies the context into the field inherited from BaseBean.
		context = context_;
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void refreshView(final BaseAdapter adapter, final boolean delay) {
		// On the main thread the call runs at once, so the counter increment happens before the
		// method returns.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.refreshView(adapter, delay);
		} else {
			handler_.post(new Runnable() {
				@Override
				public void run() {
					AdapterBean_.super.refreshView(adapter, delay);
				}
			});
		}
	}

	@Override
	public void shortDelayRefreshView(final BaseAdapter adapter) {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			super.shortDelayRefreshView(adapter);
		} else {
			handler_.post(new Runnable() {
				@Override
				public void run() {
					AdapterBean_.super.shortDelayRefreshView(adapter);
				}
			});
		}
	}

	@Override
	public void notifyDataSetChanged(final BaseAdapter adapter) {
		// Always posted, even from the main thread, because the delay is what lets requests merge.
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				AdapterBean_.super.notifyDataSetChanged(adapter);
			}
		}, 1000);
	}

	@Override
	public void notifyDataSetChangedShort(final BaseAdapter adapter) {
		handler_.postDelayed(new Runnable() {
			@Override
			public void run() {
				AdapterBean_.super.notifyDataSetChangedShort(adapter);
			}
		}, 500);
	}
}
