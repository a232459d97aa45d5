/*
 * Binds stored push messages to swipeable list rows: generateView inflates a row and keeps its
 * views in a ViewHolder tag, and fillValues fills that row from the item at a position. The quick
 * fields are set on the calling thread. Unread counts and the APP or SER_NO name and icon are
 * looked up in handleData off the UI thread, then written back through refreshNum, refresModule
 * and refresService on the UI thread. Because rows are reused, each write-back first checks that
 * the holder still shows the same MessageInfo object. Tapping the right-hand item closes the swipe
 * menu and reports the position to the ListListener.
 */
package com.branoro.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.TimeUtil;
import com.branoro.database.MessageDao;
import com.branoro.database.MessageDao.MessageType;
import com.branoro.database.ModuleDao;
import com.branoro.database.ServiceSubscribeDao;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.open.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.UiThread.Propagation;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class MessageAdapter extends MdBaseSwipeAdapter<MessageInfo> {
	
	/**
	 * Caches a row's views so fillValues need not search the layout again; each row built by
	 * generateView carries one holder in its tag.
	 */
	static class ViewHolder {
		SwipeLayout swip_ll;
		ImageView icon_iv;
		TextView name_tv;
		TextView message_tv;
		ImageView del_iv;
		LinearLayout item_left;
		LinearLayout item_right;
		TextView date_tv;
		TextView times_tv;
		ImageView mute_iv;
		// The message the row is bound to now; a lookup for an earlier one is not shown.
		MessageInfo item;
	}

	@Bean
	ApplicationBean applicationBean;
	@Bean
	ModuleDao moduleDao;
	@Bean
	MessageDao messageDao;
	@Bean
	ServiceSubscribeDao serviceSubscribeDao;
	@SystemService
	LayoutInflater inflater;
	@RootContext
	Context context;
	@StringRes(R.string.push_sys)
	String push_sys;
	@StringRes(R.string.push_wallet)
	String push_wallet;
	/**
	 * Receives delete taps; while it is null, a tap only closes the swipe menu.
	 */
	private ListListener listListener;

	@AfterInject
	void afterInject() {
	}

	/**
	 * Tells the swipe base class which view in the row layout is the SwipeLayout; it is the same
	 * id that generateView stores in swip_ll.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		final ViewHolder holder = new ViewHolder();
		// Inflated without a parent view, so the returned row is not attached here.
		View convertView = inflater.inflate(R.layout.view_message_list_item,
				null);

		// 滑动的LinearLayout
		holder.swip_ll = (SwipeLayout) convertView.findViewById(R.id.swipe);
		holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
		holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		holder.message_tv = (TextView) convertView
				.findViewById(R.id.message_tv);
		holder.del_iv = (ImageView) convertView.findViewById(R.id.del_iv);
		// 两个item
		holder.item_left = (LinearLayout) convertView
				.findViewById(R.id.item_left);
		holder.item_right = (LinearLayout) convertView
				.findViewById(R.id.item_right);
		// 时间
		holder.date_tv = (TextView) convertView
				.findViewById(R.id.message_item_date);
		// 次数
		holder.times_tv = (TextView) convertView
				.findViewById(R.id.message_item_times);
		// 静音标识
		holder.mute_iv = (ImageView) convertView
				.findViewById(R.id.message_item_mute);

		// fillValues reads this tag back, so every row handed out must carry its holder.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Assumes the row came from generateView; any other view would fail this cast.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final MessageInfo item = getItem(position);

		// A null item leaves the row showing whatever it showed before.
		if (item == null) {
			return;
		}
		// Set before any lookup starts so the write-backs can compare against it; an older lookup
		// for this row then finds a different object and does nothing.
		holder.item = item;
		// An icon still loading for the row's earlier message is not shown either.
		applicationBean.getImageLoader().cancelDisplayTask(holder.icon_iv);
		// 消息标题
		holder.message_tv.setText(item.getTitle());
		// 消息时间
		holder.date_tv.setText(TimeUtil.timeTransform(context,
				item.getUpdateTime()));
		// 未读数及名称、图标
		handleData(item, holder);


		// SYS and WALLET rows get their fixed name and the default icon here; APP and SER_NO rows
		// start with no name and the default icon, and are named later by handleData once the
		// lookup completes.
		if (item.getType().equals(MessageType.SYS.toString())) {
			// 设置名称
			holder.name_tv.setText(push_sys);
			holder.icon_iv.setImageResource(R.drawable.appicon);
		} else if (item.getType().equals(MessageType.WALLET.toString())) {
			// 设置名称
			holder.name_tv.setText(push_wallet);
			holder.icon_iv.setImageResource(R.drawable.appicon);
		} else {
			holder.name_tv.setText("");
			holder.icon_iv.setImageResource(R.drawable.appicon);
		}

		// 点击删除
		holder.item_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭菜单
				closeItem(position);
				// The position is the one captured when the row was bound, not re-read at tap
				// time.
				if (listListener != null) {
					listListener.clickDel(position);
				}
			}
		});
	}

	/**
	 * SYS and WALLET read unread totals for their whole type, while APP and SER_NO read counts for
	 * the message's identifier and also fetch the record that names the row. A type matching none
	 * of the four leaves num at 0.
	 */
	@Background
	void handleData(MessageInfo item, ViewHolder holder) {
		long num = 0;
		try {
			if (item.getType().equals(MessageType.SYS.toString())) {
				num = messageDao.queryUnreadForSys();
			} else if (item.getType().equals(MessageType.APP.toString())) {
				num = messageDao.queryUnreadForApp(item.getIdentifier());
				ModuleInfo module = moduleDao.queryForIdentifier(item
						.getIdentifier());
				refresModule(item, module, holder);
			} else if (item.getType().equals(MessageType.WALLET.toString())) {
				num = messageDao.queryUnreadForWallet();
			} else if (item.getType().equals(MessageType.SER_NO.toString())) {
				num = messageDao.queryUnreadForSerNo(item.getIdentifier());
				ServiceSubscribeInfo sub = serviceSubscribeDao
						.queryForSid(item.getIdentifier());
				refresService(item, sub, holder);
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			// Runs even when a query throws, so the badge is still updated; num then holds
			// whatever was read before the failure, or 0 if nothing was.
			refreshNum(item, num, holder);
		}
	}

	@UiThread(propagation = Propagation.REUSE)
	void refreshNum(MessageInfo item, long num, ViewHolder holder) {
		// Reference comparison: a reused row bound to another message since the lookup started
		// ignores this stale count.
		if (holder.item != item) {
			return;
		}
		// Zero or a negative count hides the badge; a count of 5 shows the text "5".
		if (num > 0) {
			holder.times_tv.setVisibility(View.VISIBLE);
			holder.times_tv.setText(String.valueOf(num));
		} else {
			holder.times_tv.setVisibility(View.GONE);
		}
	}

	@UiThread(propagation = Propagation.REUSE)
	void refresModule(MessageInfo item, final ModuleInfo module,
			ViewHolder holder) {
		// With no module record, or once the row shows another message, the row keeps the name and
		// icon it has.
		if (module == null || holder.item != item) {
			return;
		}

		// 设置名称
		holder.name_tv.setText(module.getName());
		// 加载图片
		applicationBean.loadUrlImageRound(holder.icon_iv,
				URL.getDownloadUrl(module.getIcon()), R.drawable.appicon);
	}

	@UiThread(propagation = Propagation.REUSE)
	void refresService(MessageInfo item, ServiceSubscribeInfo sub,
			ViewHolder holder) {
		// With no subscription record, or once the row shows another message, the row keeps the name
		// and icon it has.
		if (sub == null || holder.item != item) {
			return;
		}

		// 设置名称
		holder.name_tv.setText(sub.getServiceName());
		// 加载图片
		applicationBean.loadUrlImageRound(holder.icon_iv, sub.getIcon(),
				R.drawable.appicon);
	}

	public interface ListListener {

		void clickDel(int position);
	}

	/**
	 * Replaces any earlier listener; passing null stops delete reports.
	 */
	public void setListListener(ListListener listener) {
		this.listListener = listener;
	}

}
