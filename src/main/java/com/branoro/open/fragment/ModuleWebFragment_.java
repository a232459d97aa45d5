/*
 * Extends ModuleWebFragment to fill in its dependencies, arguments and views, and to send certain
 * calls to the right thread. During onCreate it makes its own OnViewChangedNotifier current and
 * registers itself on it. It then reads the fragment arguments and looks up system services and
 * shared beans, all before the parent's onCreate runs. onCreateView keeps the root view so
 * findViewById searches only that view, and onViewCreated fires the notifier, which binds the
 * views and then calls afterViews. Most UI methods run on the main thread, directly or through a
 * main-looper Handler, while monitor and checkForUpgrade run on BackgroundExecutor.
 */
package com.branoro.open.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.LoginBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ModuleHistoryDao_;
import com.branoro.model.VersionInfo;
import com.branoro.open.OpenApplication_;
import com.branoro.open.R;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleWebFragment_
  extends ModuleWebFragment
  implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_, so a value put by a
     * builder setter is read back into the field of the same name.
     */
    public final static String FROM_ARG = "from";

    public final static String IS_SHARE_ARG = "isShare";

    public final static String IDENTIFIER_ARG = "identifier";

    public final static String TITLE_ARG = "title";

    public final static String URL_ARG = "url";

    /**
     * Holds this fragment as its only registered listener, through init_, and is fired once per
     * view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView, so it is
     * non-null only while the view exists.
     */
    private View contentView_;

    /**
     * Bound to the main looper, so any Runnable posted here runs on the UI thread whatever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current means registerOnViewChangedListener in init_
        // attaches to it. The previous notifier is restored afterwards so objects created later
        // are not tied to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected
        // arguments, services and beans.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override

    public View findViewById(int id) {
        // Searches only this fragment's view and gives null before onCreateView or after
        // onDestroyView, so view binding cannot pick up views from elsewhere in the activity.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may return its own view, and the layout is inflated only when it returns
        // null; attachToRoot is false because the container attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_module_web, container, false);
        }

        return contentView_;
    }

    @Override

    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses getActivity(), so the fragment must already be attached when onCreate runs.
        downloadManager = ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE));
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = OpenApplication_.getInstance();
        moduleHistoryDao = ModuleHistoryDao_.getInstance_(getActivity());
        moduleDao = ModuleDao_.getInstance_(getActivity());
        applicationBean = ApplicationBean_.getInstance_(getActivity());
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(getActivity());
        mPluginBean = PluginBean_.getInstance_(getActivity());
        moduleBean = ModuleBean_.getInstance_(getActivity());
        mMailBean = MailBean_.getInstance_(getActivity());
        mdLogin = LoginBean_.getInstance_(getActivity());
        pluginBean = PluginBean_.getInstance_(getActivity());
    }

    @Override

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and calls onViewChanged on this fragment, the
        // listener registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ModuleWebFragment_.FragmentBuilder_ builder() {
        return new ModuleWebFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Lookups go through the fragment's findViewById over contentView_; an id absent from the
        // layout leaves the field null, and the back button gets its click handler only if it
        // exists.
        container = ((RelativeLayout) hasViews.findViewById(R.id.container));
        loading_tv = ((TextView) hasViews.findViewById(R.id.loading_tv));
        View view_goback_iv = hasViews.findViewById(R.id.goback_iv);
        if (view_goback_iv != null) {
            view_goback_iv.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clickFloat();
                }

            });
        }
        // Called last, so afterViews can rely on container and loading_tv already being bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is overwritten only when its key is present, so a missing key or a null
        // Bundle keeps whatever value the parent field already has.
        if (args_!= null) {
            if (args_.containsKey(FROM_ARG)) {
                from = args_.getString(FROM_ARG);
            }
            if (args_.containsKey(IS_SHARE_ARG)) {
                isShare = args_.getBoolean(IS_SHARE_ARG);
            }
            if (args_.containsKey(IDENTIFIER_ARG)) {
                identifier = args_.getString(IDENTIFIER_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override

    public void showDownloadDialog(final VersionInfo newVersionInfo) {
        // Always posts, even from the main thread, so the dialog opens on a later turn of the main
        // loop rather than inside the current call.
        handler_.post(new Runnable() {


            public void run() {
                ModuleWebFragment_.super.showDownloadDialog(newVersionInfo);
            }

        });
    }

    @Override

    public void showTitle() {
        // On the main thread the parent method runs at once; from any other thread it is queued on
        // handler_, so the caller returns before it runs. The seven UI methods below follow the
        // same rule.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showTitle();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.showTitle();
                }

            });
        }
    }

    @Override

    public void hideTitle() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideTitle();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.hideTitle();
                }

            });
        }
    }

    @Override

    public void showFloat() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showFloat();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.showFloat();
                }

            });
        }
    }

    @Override

    public void exit() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.exit();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.exit();
                }

            });
        }
    }

    @Override

    public void logout() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.logout();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.logout();
                }

            });
        }
    }

    @Override

    public void hideFloat() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideFloat();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.hideFloat();
                }

            });
        }
    }

    @Override

    public void goBack() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.goBack();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.goBack();
                }

            });
        }
    }

    @Override

    public void showMenu() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMenu();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebFragment_.super.showMenu();
                }

            });
        }
    }

    @Override

    public void monitor(final boolean login) {
        // Runs the parent's monitor on a background thread with an empty id, no delay and an empty
        // serial, so this call returns at once. Any Throwable is handed to the default
        // uncaught-exception handler of the worker thread rather than being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ModuleWebFragment_.super.monitor(login);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override

    public void checkForUpgrade() {
        // Same background pattern as monitor, so the parent's checkForUpgrade never runs on the
        // calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ModuleWebFragment_.super.checkForUpgrade();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder whose setters write into the args Bundle of the FragmentBuilder base; setting
     * a key twice keeps the last value.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder< ModuleWebFragment_.FragmentBuilder_, ModuleWebFragment >
    {


        @Override

        public ModuleWebFragment build() {
            // Creates this subclass rather than ModuleWebFragment, so the injection and thread
            // routing above take effect.
            ModuleWebFragment_ fragment_ = new ModuleWebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ModuleWebFragment_.FragmentBuilder_ from(String from) {
            args.putString(FROM_ARG, from);
            return this;
        }

        public ModuleWebFragment_.FragmentBuilder_ isShare(boolean isShare) {
            args.putBoolean(IS_SHARE_ARG, isShare);
            return this;
        }

        public ModuleWebFragment_.FragmentBuilder_ identifier(String identifier) {
            args.putString(IDENTIFIER_ARG, identifier);
            return this;
        }

        public ModuleWebFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public ModuleWebFragment_.FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
