/*
 * Creates MdRestErrorHandler instances and fills their injected fields by hand: each getInstance_
 * call builds a new handler, and init_ sets the beans and context before calling afterInject,
 * which reads context.
 */
package com.branoro.rest;

import android.app.ActivityManager;
import android.content.Context;

import com.branoro.bean.ApplicationBean_;
import com.branoro.bean.LoginBean_;
import com.branoro.bean.RyConfigBean_;

public final class MdRestErrorHandler_ extends MdRestErrorHandler {

    private Context context_;

    private MdRestErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static MdRestErrorHandler_ getInstance_(Context context) {
        return new MdRestErrorHandler_(context);
    }

    private void init_() {
        activityManager = ((ActivityManager) context_.getSystemService(Context.ACTIVITY_SERVICE));
        configBean = RyConfigBean_.getInstance_(context_);
        loginBean = LoginBean_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    /**
     * Rebinding reruns init_ with the new context, replacing every bean and the handler, while
     * loginTimes keeps its value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
