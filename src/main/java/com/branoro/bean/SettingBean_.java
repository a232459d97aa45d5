/*
 * Creates one SettingBean on the first getInstance_ call, bound to the application context. init_
 * then wires the RyConfigBean singleton and calls afterInject so mRyConfiguration is ready.
 */
package com.branoro.bean;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingBean_
    extends SettingBean
{

    private Context context_;
    private static SettingBean_ instance_;

    private SettingBean_(Context context) {
        context_ = context;
    }

    public static SettingBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SettingBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        configBean = RyConfigBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
