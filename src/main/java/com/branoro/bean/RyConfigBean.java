/*
 * Creates one shared-preferences backed configuration store once the context is injected, and
 * gives that same store to every getConfiguration caller. getConfiguration returns null until
 * afterInject has run.
 */
package com.branoro.bean;

import android.content.Context;

import com.lannonix.unicorn.storage.impl.RySharePreferencesConfiguration;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class RyConfigBean extends BaseBean {
    @RootContext
    Context context;

    private RyConfiguration configuration;

    @AfterInject
    @Override
    protected void afterInject() {
        configuration = new RySharePreferencesConfiguration(context);
    }

    public RyConfiguration getConfiguration() {
        return configuration;
    }
}
