/*
 * Extends MessageListActivity with the wiring its members need. init_ sets a string resource, the
 * current message from the intent, the adapter, the DAO and the beans before the superclass
 * onCreate runs. onViewChanged binds the list, empty and bottom views and the select-all and
 * delete buttons, and then calls afterView. The menu's edit item leads to clickEdit on the UI
 * thread. handleData and handleDel run on a background executor, and refreshView always posts its
 * work to the main looper, so list updates reach the UI thread even when called from a worker.
 */
package com.branoro.open.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageListAdapter_;
import com.branoro.open.bean.JpushBean_;
import com.branoro.open.database.MessageExDao_;

import java.util.Collection;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageListActivity_
    extends MessageListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extra key for the MessageInfo the list is opened for; a caller must store a Serializable
     * MessageInfo under it.
     */
    public final static String CUR_MESSAGE_EXTRA = "message_info";

    /**
     * Main-looper handler used by clickEdit and refreshView to get onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_messagelist);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Read before super.onCreate, so the string is already set when the superclass onCreate
        // runs.
        message_list = resources_.getString(R.string.message_list);
        // Extras are read before super.onCreate as well, so curMessage is in place for the
        // superclass.
        injectExtras_();
        adapter = MessageListAdapter_.getInstance_(this);
        messageDao = MessageExDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        jpushBean = JpushBean_.getInstance_(this);
        pluginBean = PluginBean_.getInstance_(this);
    }

    @Override

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override

    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.message_list, menu);
        // The menu is inflated before the superclass sees it, and the superclass's return value
        // decides whether it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        bottom_layout = hasViews.findViewById(R.id.bottom_layout);
        {
            View view = hasViews.findViewById(R.id.select_all);
            // A click handler is attached only when the layout has the view, so a layout without
            // select_all or delete still binds without error.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MessageListActivity_.this.clickSelect();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.delete);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MessageListActivity_.this.clickDel();
                    }

                }
                );
            }
        }
        afterView();
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; only when it returns false is action_edit checked
        // here, and any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_edit) {
            clickEdit();
            return true;
        }
        return false;
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing bundle or key leaves curMessage as it was, so a new intent without the
            // extra keeps the earlier message rather than clearing it.
            if (extras_.containsKey(CUR_MESSAGE_EXTRA)) {
                curMessage = ((MessageInfo) extras_.getSerializable(CUR_MESSAGE_EXTRA));
            }
        }
    }

    @Override

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that curMessage follows the replacement intent.
        injectExtras_();
    }

    @Override

    public void clickEdit() {
        // Runs at once on the UI thread, and is queued on the main looper when called from any
        // other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clickEdit();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageListActivity_.super.clickEdit();
                }

            });
        }
    }

    @Override

    public void refreshView(final Collection<MessageInfo> list) {
        // Unlike clickEdit, this posts even when already on the UI thread, so the refresh runs on
        // a later main-loop turn, after the current call has returned.
        handler_.post(new Runnable() {


            public void run() {
                MessageListActivity_.super.refreshView(list);
            }

        });
    }

    @Override

    public void handleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessageListActivity_.super.handleData();
                } catch (Throwable e) {
                    // Worker failures reach the default uncaught handler instead of staying inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override

    public void handleDel(final List<Integer> mids) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // The caller's list object itself is handed to the worker, so any change made
                    // to it before the deletion runs is seen by the worker.
                    MessageListActivity_.super.handleDel(mids);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
