/*
 * Extends ModuleWebActivity with launch extras, system services, the application, beans, view
 * binding and thread routing. A caller builds the launch intent with intent(context) and the
 * IntentBuilder_ setters. Their keys match the ones injectExtras_ reads back into mFrom,
 * mIdentifier, mUrl, isShare and mTitle. onCreate injects all of this before the superclass runs,
 * and setting the layout then binds the loading text, container and back image and calls
 * afterViews. The title, menu, float, back, logout and exit methods always act on the UI thread,
 * while monitor runs on a background executor.
 */
package com.branoro.open.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.LoginBean_;
import com.branoro.bean.MailBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.bean.PluginBean_;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ModuleHistoryDao_;
import com.branoro.open.OpenApplication_;
import com.branoro.open.R;
import com.branoro.rest.MdRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleWebActivity_
    extends ModuleWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These five keys are shared by IntentBuilder_ and injectExtras_; changing one side alone
     * leaves the matching field unset.
     */
    public final static String FROM_EXTRA = "from";

    public final static String IDENTIFIER_EXTRA = "identifier";

    public final static String URL_EXTRA = "url";

    public final static String IS_SHARE_EXTRA = "isShare";

    public final static String TITLE_EXTRA = "title";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Main-looper handler that the UI methods below post to when they are called from another
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_module_web);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read first, so mUrl, mTitle and the other fields are set before the
        // superclass onCreate runs.
        injectExtras_();
        menu_share = getResources().getString(R.string.menu_share);
        // Both system services are fetched once here and kept in fields for the activity's
        // lifetime.
        downloadManager = ((DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE));
        inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        application = OpenApplication_.getInstance();
        applicationBean = ApplicationBean_.getInstance_(this);
        moduleDao = ModuleDao_.getInstance_(this);
        moduleHistoryDao = ModuleHistoryDao_.getInstance_(this);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(this);
        moduleBean = ModuleBean_.getInstance_(this);
        mPluginBean = PluginBean_.getInstance_(this);
        mdLogin = LoginBean_.getInstance_(this);
        // pluginBean and mPluginBean are both filled from the same factory call with this activity
        // as context.
        pluginBean = PluginBean_.getInstance_(this);
        mMailBean = MailBean_.getInstance_(this);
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

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Entry point for launching: chain the extra setters on the returned builder, then start it.
     */
    public static ModuleWebActivity_.IntentBuilder_ intent(Context context) {
        return new ModuleWebActivity_.IntentBuilder_(context);
    }

    public void onViewChanged(HasViews hasViews) {
        loading_tv = ((TextView) hasViews.findViewById(R.id.loading_tv));
        container = ((RelativeLayout) hasViews.findViewById(R.id.container));
        goback_iv = ((ImageView) hasViews.findViewById(R.id.goback_iv));
        // The back image is optional in the layout; when present, a tap calls clickFloat.
        if (goback_iv!= null) {
            goback_iv.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ModuleWebActivity_.this.clickFloat();
                }

            });
        }
        // Called last, so all three view fields are bound when afterViews runs.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only when present, so a missing extra leaves its field unchanged.
            if (extras_.containsKey(FROM_EXTRA)) {
                mFrom = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(IDENTIFIER_EXTRA)) {
                mIdentifier = extras_.getString(IDENTIFIER_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                mUrl = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(IS_SHARE_EXTRA)) {
                isShare = extras_.getBoolean(IS_SHARE_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                mTitle = extras_.getString(TITLE_EXTRA);
            }
        }
    }

    @Override

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that the fields follow a replacement intent.
        injectExtras_();
    }

    @Override

    public void showMenu() {
        // Runs at once on the UI thread and is queued on the main looper otherwise; showTitle
        // through exit below follow the same rule, so their view changes always happen on the UI
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMenu();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebActivity_.super.showMenu();
                }

            });
        }
    }

    @Override

    public void showTitle() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showTitle();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebActivity_.super.showTitle();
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
                    ModuleWebActivity_.super.hideTitle();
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
                    ModuleWebActivity_.super.goBack();
                }

            });
        }
    }

    @Override

    public void logout() {
        // From a worker thread the caller returns before the logout has run, because the work is
        // only queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.logout();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebActivity_.super.logout();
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
                    ModuleWebActivity_.super.showFloat();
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
                    ModuleWebActivity_.super.hideFloat();
                }

            });
        }
    }

    @Override

    public void exit() {
        // exit follows the same rule: when called off the UI thread it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.exit();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    ModuleWebActivity_.super.exit();
                }

            });
        }
    }

    @Override

    public void monitor(final boolean login) {
        // The login flag is captured as passed, and the superclass monitor runs on a worker, off
        // the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ModuleWebActivity_.super.monitor(login);
                } catch (Throwable e) {
                    // A failure in monitor goes to the default uncaught handler rather than being
                    // lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ModuleWebActivity_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // Targets this subclass, not ModuleWebActivity, so the injection and thread routing
            // above take effect for the launched activity.
            super(context, ModuleWebActivity_.class);
        }

        @Override

        public void startForResult(int requestCode) {
            // With an Activity context, the result comes back to that activity's onActivityResult
            // under requestCode.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // Without an Activity no result can be delivered, so requestCode is dropped and
                // the activity simply starts; the options bundle is passed only from Jelly Bean
                // on, where startActivity(Intent, Bundle) exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads and returns the
         * builder, so calls can be chained.
         */
        public ModuleWebActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

        public ModuleWebActivity_.IntentBuilder_ identifier(String identifier) {
            return super.extra(IDENTIFIER_EXTRA, identifier);
        }

        public ModuleWebActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public ModuleWebActivity_.IntentBuilder_ isShare(boolean isShare) {
            return super.extra(IS_SHARE_EXTRA, isShare);
        }

        public ModuleWebActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
