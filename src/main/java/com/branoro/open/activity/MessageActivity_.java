/*
 * Extends MessageActivity to fill in its views, layout inflater, adapter, DAO and application
 * bean, and to run list refreshes on the UI thread while loading and deletion run on a background
 * executor. onCreate injects these before the superclass runs. It then sets the layout, which
 * fires onViewChanged to bind the pull-to-refresh list and the empty view and then call afterView.
 * Work done on a worker hands its results back through refreshView, which moves to the main looper
 * when needed.
 */
package com.branoro.open.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.bean.ApplicationBean_;
import com.branoro.model.MessageInfo;
import com.branoro.open.R;
import com.branoro.open.adapter.MessageAdapter_;
import com.branoro.open.database.MessageExDao_;

import java.util.Collection;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageActivity_
    extends MessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view-changed listeners; each setContentView overload fires it, so the
     * view fields are bound again whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so a runnable posted here runs on the UI thread whatever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one, so the listener registered in init_ goes to it; the
        // previous notifier is put back once the superclass has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so the view fields are still null while the superclass
        // onCreate runs; this call binds them and runs afterView.
        setContentView(R.layout.activity_annto_message);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        adapter = MessageAdapter_.getInstance_(this);
        messageDao = MessageExDao_.getInstance_(this);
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
        pullToRefreshSwipeListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshSwipeListView));
        empty_layout = hasViews.findViewById(R.id.empty_layout);
        afterView();
    }

    @Override

    public void refreshView(final Collection<MessageInfo> list) {
        // Runs at once on the UI thread; from a worker, for example when handleData is done
        // loading, the same call is queued on the main looper instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView(list);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MessageActivity_.super.refreshView(list);
                }

            });
        }
    }

    @Override

    public void handleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessageActivity_.super.handleData();
                } catch (Throwable e) {
                    // A failure on the worker goes to the default uncaught handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override

    public void handleDel(final MessageInfo item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MessageActivity_.super.handleDel(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
