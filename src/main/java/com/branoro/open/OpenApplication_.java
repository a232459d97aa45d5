/*
 * Generated subclass that assigns each injected field by hand and keeps a static reference to the
 * running application.
 */
package com.branoro.open;

import com.branoro.bean.ApplicationBean_;
import com.branoro.database.UserDao_;
import com.branoro.open.bean.JpushBean_;
import com.branoro.open.bean.OpenAppBean_;
import com.branoro.rest.MdRestClient_;
import com.branoro.rest.MdRestErrorHandler_;

public final class OpenApplication_
    extends OpenApplication
{

    private static OpenApplication INSTANCE_;

    public static OpenApplication getInstance() {
        return INSTANCE_;
    }

    /**
     * Replaces the static instance, letting tests supply their own application.
     */
    public static void setForTesting(OpenApplication instance) {
        INSTANCE_ = instance;
    }

    @Override
    public void onCreate() {
        // Set before init_, so getInstance already answers while afterInject runs.
        INSTANCE_ = this;
        init_();
        // Injection and afterInject finish before the parent onCreate runs.
        super.onCreate();
    }

    private void init_() {
        mUserDao = UserDao_.getInstance_(this);
        applicationBean = ApplicationBean_.getInstance_(this);
        restErrorHandler = MdRestErrorHandler_.getInstance_(this);
        appBean = OpenAppBean_.getInstance_(this);
        jpushBean = JpushBean_.getInstance_(this);
        restClient = new MdRestClient_(this);
        afterInject();
    }

}
