/*
 * Concrete subclass of ServiceBean, built through getInstance_ with a Context. init_ loads the
 * four toast strings from resources, obtains the DAOs, error handler, application and config beans
 * and a new REST client, and sets the inherited context. It then calls afterInject, so the client
 * is configured before any method can run. The four background methods are overridden to hand the
 * parent's body to BackgroundExecutor and return at once.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.core.R;
import com.branoro.database.ServiceMessageDao_;
import com.branoro.database.ServiceRichTextDao_;
import com.branoro.database.ServiceSubscribeDao_;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.rest.MdRestErrorHandler_;
import com.branoro.rest.ServiceRestClient_;

import org.androidannotations.api.BackgroundExecutor;

public final class ServiceBean_
    extends ServiceBean
{

    private Context context_;

    private ServiceBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance with its own dependencies; nothing is cached here.
     */
    public static ServiceBean_ getInstance_(Context context) {
        return new ServiceBean_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        service_delete_success = resources_.getString(R.string.service_delete_success);
        service_add_success = resources_.getString(R.string.service_add_success);
        service_delete_failed = resources_.getString(R.string.service_delete_failed);
        service_add_failed = resources_.getString(R.string.service_add_failed);
        serviceMessageDao = ServiceMessageDao_.getInstance_(context_);
        serviceSubscribeDao = ServiceSubscribeDao_.getInstance_(context_);
        serviceRichTextDao = ServiceRichTextDao_.getInstance_(context_);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        configBean = RyConfigBean_.getInstance_(context_);
        serviceRestClient = new ServiceRestClient_(context_);
        // afterInject comes last because it uses serviceRestClient and mdRestErrorHandler, which
        // are assigned just above.
        context = context_;
        afterInject();
    }

    /**
     * Re-runs the whole init_ with the new Context, replacing every dependency and running
     * afterInject again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void sendMessage(final ServiceSubscribeInfo curSubscribeInfo, final String keyword, final boolean isMenu, final com.branoro.bean.ServiceBean.SendMessageListener listener) {
        // The task has no id, no delay and no serial key, so calls are not queued behind one
        // another.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ServiceBean_.super.sendMessage(curSubscribeInfo, keyword, isMenu, listener);
                } catch (Throwable e) {
                    // Any throwable from the parent body goes to the default uncaught-exception
                    // handler, so it is not lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void addSubscribe(final ServiceSubscribeInfo info) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ServiceBean_.super.addSubscribe(info);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void loadService() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ServiceBean_.super.loadService();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void delSubscribe(final ServiceSubscribeInfo info) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ServiceBean_.super.delSubscribe(info);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
