/*
 * Supplies the single process-wide plugin bean, bound to the application context, and runs shake
 * start and stop on the main thread. Calls from the main thread run at once. Calls from other
 * threads are posted to the main looper and run later in posting order, so a stop posted after a
 * start takes effect after it.
 */
package com.branoro.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PluginBean_ extends PluginBean {

    private Context context_;

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private static PluginBean_ instance_;

    private PluginBean_(Context context) {
        context_ = context;
    }

    /**
     * Created on first use; later calls ignore the context they pass.
     */
    public static PluginBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the shared bean holds no activity.
            instance_ = new PluginBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The context is assigned before afterInject, so the superclass setup can see it.
        context = context_;
        afterInject();
    }

    @Override
    public void shakeStop() {
        // Same main-thread dispatch as shakeStart.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.shakeStop();
        } else {
            handler_.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            PluginBean_.super.shakeStop();
                        }
                    }
            );
        }
    }

    @Override
    public void shakeStart(final Activity activity, final ShakeCallBack callBack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.shakeStart(activity, callBack);
        } else {
            handler_.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            PluginBean_.super.shakeStart(activity, callBack);
                        }
                    }
            );
        }
    }

}
