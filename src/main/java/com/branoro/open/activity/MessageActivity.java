/*
 * Lists the message rows returned by the DAO, newest first, with a search header, pull-to-refresh,
 * and a delete button per row. handleData loads and sorts on a background thread and hands the
 * rows to refreshView on the UI thread. handleDel deletes by the row's type and then calls
 * handleData again, and a push message change event triggers the same reload. Tapping a row opens
 * its message list unless swiped rows are open, in which case the tap only closes them.
 */
package com.branoro.open.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.database.MessageDao;
import com.branoro.helper.CustomActionBar;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageAdapter;
import com.branoro.open.database.MessageExDao;
import com.branoro.open.tools.FinanceIntentBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 通知消息界面
 *
 */
@EActivity(R.layout.activity_annto_message)
public class MessageActivity extends MdBaseActivity {

    @ViewById(R.id.pullToRefreshSwipeListView)
    PullToRefreshListView pullToRefreshSwipeListView;

    @Bean
    MessageAdapter adapter;
    @SystemService
    LayoutInflater inflater;
    @ViewById(R.id.empty_layout)
    View empty_layout;

    @Bean
    MessageExDao messageDao;
    @Bean
    ApplicationBean applicationBean;

    /**
     * Inner list of the pull-to-refresh wrapper; it carries the header and the adapter.
     */
    ListView listView;

    @AfterViews
    void afterView() {

        getCustomActionBar().setTitle(getString(R.string.message));
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {

            public void leftClick() {
                handlBackAction();
            }
        });

        View headView = inflater.inflate(R.layout.view_common_search, null);
        headView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(FinanceIntentBuilder.buildMessageSearch());
            }
        });

        listView = pullToRefreshSwipeListView.getRefreshableView();
        // The header shifts list positions by one, which the item click below handles by reading
        // items through the wrapping adapter.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Image loading is paused while the list moves and resumed once it is idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<Integer> openItems = adapter.getOpenItems();

                // When the adapter reports open swipe rows and none of them is -1, the tap just
                // closes each open row and does not navigate.
                if (openItems != null && !openItems.isEmpty() && !openItems.contains(-1)) {
                    List<SwipeLayout> openLayouts = adapter.getOpenLayouts();
                    for (int i = 0; i < openLayouts.size(); i++) {
                        if (openLayouts.get(i) != null) {
                            openLayouts.get(i).close(true);
                        }
                    }
                    return;
                }

                // parent.getAdapter() wraps the header, so the position maps to the right message;
                // a header itself yields null and is skipped.
                MessageInfo info = (MessageInfo) parent.getAdapter().getItem(position);
                if(info!=null){
                    startActivity(FinanceIntentBuilder.buildMessageList(info));
                }
            }
        });

        // Refresh starts only by pulling down from the top; over-scroll does not trigger it.
        pullToRefreshSwipeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshSwipeListView.setPullToRefreshOverScrollEnabled(false);
        pullToRefreshSwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                handleData();
            }
        });

        /**
         * 删除按钮
         */
        adapter.setListListener(new MessageAdapter.ListListener() {

            public void clickDel(final int position) {

                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(R.string.tips_dialog);
                b.setMessage(R.string.del_message);
                b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The message is looked up by adapter position when OK is pressed, not
                        // when the dialog opens.
                        MessageInfo info = adapter.getItem(position);
                        handleDel(info);
                    }
                });
                b.setNegativeButton(R.string.cancel, null);
                b.create().show();
            }
        });

        // First load, once the views are ready.
        handleData();

    }

    /**
     * 获取数据
     */
    @Background
    void handleData() {

        // Stays null if the query throws, and refreshView still receives it from the finally
        // block.
        List<MessageInfo> list = null;
        try {
            list = messageDao.queryForLasetUpdate();
            // 日期排序
            if (!list.isEmpty()) {
                // Sorts newest first by comparing rhs to lhs: update times 100 and 200 give 200
                // then 100, and a null entry counts as time 0 and goes last.
                Collections.sort(list, new Comparator<MessageInfo>() {

                    public int compare(MessageInfo lhs, MessageInfo rhs) {

                        Long lhsTime = new Long(0);
                        Long rhsTime = new Long(0);
                        if (lhs != null) {
                            lhsTime = lhs.getUpdateTime().getTime();
                        }

                        if (rhs != null) {
                            rhsTime = rhs.getUpdateTime().getTime();
                        }

                        return rhsTime.compareTo(lhsTime);
                    }
                });
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // In finally, so the refresh spinner stops and the empty view is set even when loading
            // fails.
            refreshView(list);
        }
    }

    /**
     * 根据message删除数据
     *
     * @param item
     */
    @Background
    void handleDel(MessageInfo item) {
        try {
            // The row's type string selects the delete. SYS and WALLET delete by type only, APP
            // and SER_NO also pass the identifier, and any other type deletes nothing.
            if (item.getType().equals(MessageDao.MessageType.SYS.toString())) {
                messageDao.deleteForSys();
            } else if (item.getType().equals(MessageDao.MessageType.APP.toString())) {
                messageDao.deleteForApp(item.getIdentifier());
            } else if (item.getType().equals(MessageDao.MessageType.WALLET.toString())) {
                messageDao.deleteForWallet();
            } else if (item.getType().equals(MessageDao.MessageType.SER_NO.toString())) {
                messageDao.deleteForSerNo(item.getIdentifier());
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // Reloads whether or not the delete succeeded.
            handleData();
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread and posts it otherwise, since
     * handleData calls it from a background thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<MessageInfo> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();

        pullToRefreshSwipeListView.onRefreshComplete();
        // The adapter count after setData decides between the empty layout and the list.
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the anonymous listeners the activity, since inside them "this" means the listener.
     */
    public Activity getActivity() {
        return this;
    }

    // ---------------------------------------------
    // 订阅事件响应
    // ---------------------------------------------

    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        // Reloads the list whenever a push message change event arrives, such as the one
        // MessageListActivity posts after reading or deleting messages.
        handleData();
    }

    @Override
    public void onBackPressed() {
        handlBackAction();
    }

    private void handlBackAction() {
        finish();
    }

}
