/*
 * Shows the messages of a list as rows, reusing each row view with the ViewHolder stored in its
 * tag. setData and setShowCheckBox only change state and neither calls notifyDataSetChanged, so
 * the list redraws only when the caller triggers it. getView reads mids to restore each check box,
 * and the box's click listener writes back into mids, so mids and the visible boxes stay in step
 * across recycling.
 */
package com.branoro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.common.util.TimeUtil;
import com.branoro.model.MessageInfo;
import com.branoro.open.OpenApplication;
import com.branoro.open.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The messages of one group; in edit mode each row has a check box, and the ids of the checked
 * messages are kept in getMids.
 */
@EBean
public class MessageListAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated and not
	 * on every rebind.
	 */
	static class ViewHolder {
		CheckBox check_cb;
		TextView title_tv;
		TextView content_tv;
		TextView date_tv;
	}

	@SystemService
	LayoutInflater inflater;
	@App
	OpenApplication application;
	@RootContext
	Context context;

	/**
	 * Rows in display order; setData copies into it, so a later change to the caller's collection
	 * does not reach the adapter.
	 */
	private final List<MessageInfo> datas = new ArrayList<MessageInfo>();
	/**
	 * Each checked id appears at most once, because onClick checks contains before adding.
	 */
	private final List<Integer> mids = new ArrayList<Integer>();
	/**
	 * Read only in getView, so a change shows on screen once the rows are bound again.
	 */
	private boolean showCheckBox;

	@AfterInject
	void afterInject() {
	}

	public void setData(Collection<MessageInfo> data) {
		// mids is left as it is, so ids checked before a reload stay in mids even when their
		// messages are no longer in the list.
		datas.clear();
		if (data != null) {
			datas.addAll(data);
		}
	}

	public List<MessageInfo> getDatas() {
		// Returns the live list, not a copy, so a caller's change alters what the next getView
		// shows.
		return datas;
	}

	/**
	 * Ids of the messages checked in edit mode.
	 */
	public List<Integer> getMids() {
		// The live list; clearing it unchecks every row at the next bind, since getView sets each
		// box from contains.
		return mids;
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		// No bounds check here: a position outside 0 to getCount() minus 1 throws
		// IndexOutOfBoundsException from List.get.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it names a different message after setData reorders the
		// rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; parent only supplies
			// the layout params.
			convertView = inflater.inflate(R.layout.view_message_item, parent, false);
			holder = new ViewHolder();
			holder.check_cb = (CheckBox) convertView.findViewById(R.id.message_check);
			holder.title_tv = (TextView) convertView.findViewById(R.id.message_title);
			holder.content_tv = (TextView) convertView.findViewById(R.id.message_content);
			holder.date_tv = (TextView) convertView.findViewById(R.id.message_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageInfo item = getItem(position);
		holder.title_tv.setText(item.getTitle());
		holder.content_tv.setText(item.getContent());
		holder.date_tv.setText(TimeUtil.timeTransform(context, item.getUpdateTime()));

		holder.check_cb.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
		// Set on every bind because a recycled box would otherwise keep the checked state of the
		// row it showed before.
		holder.check_cb.setChecked(mids.contains(item.getMessage_id()));
		// A new listener replaces the old one on each bind, so the click acts on this position's
		// item and not on the item the recycled view held earlier.
		holder.check_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer mid = item.getMessage_id();
				// The box has already toggled when onClick runs, so isChecked is the new state.
				if (holder.check_cb.isChecked()) {
					if (!mids.contains(mid)) {
						mids.add(mid);
					}
				} else {
					// mid is an Integer, so List.remove(Object) removes that value: with mids [7,
					// 3] and mid 3, the list becomes [7] instead of removing index 3.
					mids.remove(mid);
				}
			}
		});
		return convertView;
	}
}
