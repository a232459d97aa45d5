/*
 * Returns the one process-wide config bean, created on the first request with the application
 * context. That context is assigned to the injected field before afterInject builds the
 * configuration store. Later calls return the same object whatever context they pass.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RyConfigBean_ extends RyConfigBean {

    private Context context_;

    private static RyConfigBean_ instance_;

    private RyConfigBean_(Context context) {
        context_ = context;
    }

    public static RyConfigBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and put back afterwards.
            OnViewChangedNotifier previousNotifier =
                    OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RyConfigBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
