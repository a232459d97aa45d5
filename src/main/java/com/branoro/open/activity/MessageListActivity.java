/*
 * Shows the messages of one group chosen by the message_info extra, marks unread ones as read, and
 * lets the user select and delete messages in an edit mode. handleData queries on a background
 * thread by the extra's type, SYS or APP, and hands the rows to refreshView on the UI thread. Edit
 * mode is a flag toggled by clickEdit that shows the checkboxes and the bottom bar. Reading or
 * deleting posts a PushMessageChangeEvent, which MessageActivity handles by reloading.
 */
package com.branoro.open.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageListAdapter;
import com.branoro.open.bean.JpushBean;
import com.branoro.open.database.MessageExDao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 通知消息界面
 *
 */
@OptionsMenu(R.menu.message_list)
@EActivity(R.layout.activity_messagelist)
public class MessageListActivity extends MdBaseActivity {

	@ViewById(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@StringRes(R.string.message_list)
	String message_list;
	@Bean
	MessageListAdapter adapter;

	@ViewById(R.id.empty_layout)
	View empty_layout;
	@ViewById(R.id.bottom_layout)
	View bottom_layout;
	@Bean
	MessageExDao messageDao;

	ListView listView;

	/**
	 * Group to show; when it is null, or its type is neither SYS nor APP, the list stays empty.
	 */
	@Extra("message_info")
	MessageInfo curMessage;
	@Bean
	ApplicationBean applicationBean;
	@Bean
	JpushBean jpushBean;

	@Bean
	PluginBean pluginBean;

	/**
	 * Edit mode flag; false at start, so the checkboxes start hidden.
	 */
	boolean isEdit;

	@AfterViews
	void afterView() {
		getCustomActionBar().setTitle(message_list);
		adapter.setShowCheckBox(isEdit);

		listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				handleData();
			}
		});

		handleData();

        // Clears the push notifications once the screen is set up.
        jpushBean.clearAllNotification();
	}

	@Click(R.id.select_all)
	void clickSelect() {
		// Select all rebuilds the id list from scratch; the contains check keeps a duplicated
		// message id from being added twice.
		adapter.getMids().clear();
		for(MessageInfo item:adapter.getDatas()){
			if (!adapter.getMids().contains(item.getMessage_id())) {
				adapter.getMids().add(item.getMessage_id());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Click(R.id.delete)
	void clickDel() {
		// Delete does nothing outside edit mode.
		if (isEdit) {
			// A copy, so that taps while the delete runs leave the ids it deletes alone.
			handleDel(new ArrayList<Integer>(adapter.getMids()));
		}
	}

	/**
	 * REUSE lets handleDel call this from its background thread: there the body is posted to the
	 * UI thread, while on the UI thread it runs at once.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	@OptionsItem(R.id.action_edit)
	void clickEdit() {

		isEdit = !isEdit;
		bottom_layout.setVisibility(isEdit ? View.VISIBLE : View.GONE);

		if (isEdit) {
			// Entering edit mode starts with nothing selected; leaving it keeps the ids but hides
			// the checkboxes.
			adapter.getMids().clear();
		}
		adapter.setShowCheckBox(isEdit);
		adapter.notifyDataSetChanged();

		getCustomActionBar().setMenuText(R.id.action_edit, isEdit ? R.string.cancel : R.string.edit);
	}

	/**
	 * 获取数据
	 */
	@Background
	void handleData() {
        // Callable from this background thread because showLoading posts its work to the main
        // handler.
        showLoading();

		List<MessageInfo> list = null;
		try {

			if (curMessage != null) {

				if (curMessage.getType().equals(MessageDao.MessageType.SYS.toString())) {
					list = messageDao.queryForSys();
				} else if (curMessage.getType().equals(MessageDao.MessageType.APP.toString())) {
					list = messageDao.queryForApp(curMessage.getIdentifier());
				}

				if (list != null && !list.isEmpty()) {
					boolean isNotify = false;
					for (MessageInfo item : list) {
						// Each unread message is marked and saved one at a time through update.
						if (!item.isRead()) {
							item.setRead(true);
							item.update();

							isNotify = true;
						}
					}
					// Posts one event for the whole pass, and only when at least one message
					// changed.
					if (isNotify) {
						EventBus.getDefault().post(new MdEvent.PushMessageChangeEvent());
					}
				}
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			refreshView(list);
		}
        hideLoading();
	}

	/**
	 * 删除选中的消息
	 */
	@Background
	void handleDel(List<Integer> mids) {
		// Becomes true after the first delete call that returns, so a failure midway still
		// announces the deletes done before it.
		boolean isNotify = false;
		try {
			for (int mid : mids) {
				messageDao.deleteForMessageId(mid);
				isNotify = true;
			}
		} catch (Exception e) {
			FxLog.e(e.getMessage());
		} finally {
			// Calls clickEdit whether or not a delete failed, which flips edit mode off when it
			// was on; this method does not reload the list itself.
			clickEdit();
			if (isNotify) {
				EventBus.getDefault().post(new MdEvent.PushMessageChangeEvent());
			}
		}
	}

	/**
	 * Plain UiThread posts the body every time, even when called on the UI thread.
	 */
	@UiThread
	void refreshView(Collection<MessageInfo> list) {
		adapter.setData(list);
		adapter.notifyDataSetChanged();

		pullToRefreshListView.onRefreshComplete();
		if (adapter.getCount() <= 0) {
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			empty_layout.setVisibility(View.GONE);
		}
	}

	// ---------------------------------------------
	// 订阅事件响应
	// ---------------------------------------------

	public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
		handleData();
	}

}
