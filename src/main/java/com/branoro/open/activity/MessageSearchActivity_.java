/*
 * Extends MessageSearchActivity with its DAO, adapter and application bean, and binds the empty
 * view, search field, list and cancel button before calling afterView. A search moves across
 * threads in stages. handleDelay waits one second on the UI thread. search runs on a background
 * executor. refreshView puts the results back on the UI thread.
 */
package com.branoro.open.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.branoro.bean.ApplicationBean_;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageAdapter_;
import com.branoro.open.database.MessageExDao_;
import com.branoro.widget.DrawableEditText;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageSearchActivity_
    extends MessageSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler behind handleDelay's one-second wait and refreshView's hop to the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this activity with its own notifier before the superclass runs, so the later
        // setContentView call reaches onViewChanged.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_common_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        messageDao = MessageExDao_.getInstance_(this);
        adapter = MessageAdapter_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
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


    public void onViewChanged(HasViews hasViews) {
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        search = ((DrawableEditText) hasViews.findViewById(R.id.search));
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        {
            View view = hasViews.findViewById(R.id.cancel);
            // The cancel handler is attached only when the layout has that view.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MessageSearchActivity_.this.cancel();
                    }

                }
                );
            }
        }
        afterView();
    }

    @Override

    public void handleDelay(final String keyword) {
        // Each call schedules its own run one second later and none is removed here, so calls at 0
        // ms and 300 ms reach the superclass at 1000 ms and 1300 ms.
        handler_.postDelayed(new Runnable() {


            public void run() {
                MessageSearchActivity_.super.handleDelay(keyword);
            }

        }, 1000L);
    }

    @Override

    public void refreshView(final Collection<MessageInfo> lists) {
        // On the UI thread the list is shown at once; from the search worker the call is queued on
        // the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(lists);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageSearchActivity_.super.refreshView(lists);
                }

            });
        }
    }

    @Override

    public void search(final String searchContent) {
        // Runs the superclass search off the UI thread; any call it makes to refreshView is moved
        // back to the UI thread by the override above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessageSearchActivity_.super.search(searchContent);
                } catch (Throwable e) {
                    // A failure in the search goes to the default uncaught handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
