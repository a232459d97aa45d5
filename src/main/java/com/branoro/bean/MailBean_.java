/*
 * Lazily creates the single MailBean instance on the application context and injects its
 * dependencies. On first use, getInstance_ builds the instance with the view notifier cleared.
 * init_ then sets ApplicationBean, PluginBean and the context and runs afterInject, and later
 * calls return the same instance.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MailBean_
    extends MailBean
{

    private Context context_;
    private static MailBean_ instance_;

    private MailBean_(Context context) {
        context_ = context;
    }

    public static MailBean_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MailBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        applicationBean = ApplicationBean_.getInstance_(context_);
        mPluginBean = PluginBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
