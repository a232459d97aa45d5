/*
 * Searches messages as the user types, with a one-second debounce: each text change raises a
 * pending counter and schedules handleDelay, and only the call that brings the counter back to
 * zero acts. That call either clears the list when the text is empty or runs search on a
 * background thread. search queries the DAO and hands the rows to refreshView on the UI thread,
 * which fills the adapter and toggles the empty view. A push-message event goes through the same
 * debounce with the current text, so the results are refreshed.
 */
package com.branoro.open.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageAdapter;
import com.branoro.open.database.MessageExDao;
import com.branoro.widget.DrawableEditText;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_search)
public class MessageSearchActivity extends MdBaseActivity {
    @ViewById(R.id.empty_layout)
    View empty_layout;
    @ViewById(R.id.search)
    DrawableEditText search;
    @ViewById(R.id.listView)
    ListView listView;
    @Bean
    MessageExDao messageDao;
    @Bean
    MessageAdapter adapter;
    @Bean
    ApplicationBean applicationBean;
    /**
     * Number of delayed handleDelay calls still pending; each text change or push event raises it,
     * and each call lowers it as it fires.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterView() {
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                MessageInfo item = (MessageInfo) parent.getAdapter().getItem(position);

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The image loader is paused while the list moves and resumed once it is idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    applicationBean.getImageLoader().resume();
                } else {
                    applicationBean.getImageLoader().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                MessageSearchActivity.this.count++;

                handleDelay(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @Background
    void search(String searchContent) {
        List<MessageInfo> lists = null;

        try {
            // The keyword is placed between % signs, the SQL LIKE wildcard for any run of
            // characters, so it can match anywhere in a field.
            lists = messageDao.queryForSearch("%" + searchContent + "%");
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        } finally {
            // Runs even when the query throws, in which case null is handed to the adapter.
            refreshView(lists);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshView(Collection<MessageInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();

        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    // Only the last of several quick text changes starts a search
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void handleDelay(String keyword) {
        count--;

        // Example: three quick keystrokes give count 3 and three calls a second later; they lower
        // it to 2, 1, then 0, and only the third acts, using the text it was given.
        if (count <= 0) {
            if (TextUtils.isEmpty(keyword)) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                search(keyword);

                count = 0;
            }
        }
    }

    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        count++;
        handleDelay(search.getText().toString());
    }
}
