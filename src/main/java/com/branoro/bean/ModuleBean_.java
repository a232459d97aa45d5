/*
 * Runs each module action on a fixed thread and otherwise leaves the work to ModuleBean. Five
 * UI-facing actions (favorite, unZip, upgrade, uninstall, install) run on the main thread. The
 * remaining six (unzip results, uninstall REST call and favorite edits) go to BackgroundExecutor.
 * One process-wide instance is built on the first getInstance_ call and bound to the application
 * context. Its inherited DAO, REST error handler, application and config fields are filled before
 * afterInject runs. No override returns a value, so posted or background work may finish after the
 * call has returned.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.database.ModuleDao_;
import com.branoro.database.ModuleHistoryDao_;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.MdRestErrorHandler_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleBean_ extends ModuleBean {

    /**
     * Null until the first getInstance_ call, then shared by every caller.
     */
    private static ModuleBean_ instance_;
    private Context context_;
    /**
     * Bound to the main looper, so each Runnable posted through it runs on the UI thread whatever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private ModuleBean_(Context context) {
        context_ = context;
    }

    /**
     * Later calls return the same object and ignore their context argument.
     */
    public static ModuleBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is detached while the bean is built and restored
            // afterwards, so construction does not register anything with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the singleton does
            // not keep an activity alive.
            instance_ = new ModuleBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every collaborator is assigned before afterInject, so that hook can use all of them.
     */
    private void init_() {
        moduleDao = ModuleDao_.getInstance_(context_);
        moduleHistoryDao = ModuleHistoryDao_.getInstance_(context_);
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(context_);
        applicationBean = ApplicationBean_.getInstance_(context_);
        configBean = RyConfigBean_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    /**
     * @param module
     * @body收藏
     */
    @Override
    public void favorite(final ModuleInfo module) {
        // On the main thread the work runs synchronously; from any other thread it is posted and
        // runs later, after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.favorite(module);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    // A bare super inside the anonymous Runnable would name the Runnable's
                    // superclass, so the qualified form is needed to reach ModuleBean's
                    // implementation.
                    ModuleBean_.super.favorite(module);
                }
            });
        }
    }

    /**
     * 解压zip文件消息
     *
     * @param module
     * @param oldModuleType
     * @param isUpgrade
     * @body解压zip文件
     */
    @Override
    public void unZip(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        // Same dispatch as favorite; the parameters are final so the posted Runnable can capture
        // them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unZip(module, oldModuleType, isUpgrade);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ModuleBean_.super.unZip(module, oldModuleType, isUpgrade);
                }
            });
        }
    }

    /**
     * 升级
     *
     * @param module
     * @body升级
     */
    @Override
    public void upgrade(final ModuleInfo module) {
        // Upgrade follows the same main-thread dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.upgrade(module);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ModuleBean_.super.upgrade(module);
                }
            });
        }
    }

    /**
     * @param module
     * @body卸载
     */
    @Override
    public void uninstall(final ModuleInfo module) {
        // Uninstall follows the same main-thread dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.uninstall(module);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ModuleBean_.super.uninstall(module);
                }
            });
        }
    }

    /**
     * @param module
     * @body安装或打开
     */
    @Override
    public void install(final ModuleInfo module) {
        // Install follows the same main-thread dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.install(module);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    ModuleBean_.super.install(module);
                }
            });
        }
    }

    /**
     * 解压文件失败Task
     *
     * @param module
     * @param oldModuleType
     * @param isUpgrade
     */
    @Override
    public void unZipFail(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        // Returns at once; the superclass work runs on a BackgroundExecutor worker thread. Every
        // background method here passes the same Task arguments.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.unZipFail(module, oldModuleType, isUpgrade);
                } catch (Throwable e) {
                    // Any Throwable, including errors, is passed to the default uncaught-exception
                    // handler, so a failure reaches the same handler a crashing thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * 更新模块卸载时rest交互
     *
     * @param module
     * @param oldModuleType
     */
    @Override
    public void moduleUnstallRest(final ModuleInfo module, final int oldModuleType) {
        // The uninstall REST exchange runs off the main thread, with the same error routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.moduleUnstallRest(module, oldModuleType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param module
     */
    @Override
    public void addFavorite(final ModuleInfo module) {
        // Adding a favorite runs in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.addFavorite(module);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * 解压zip成功
     *
     * @param module
     * @param oldModuleType
     * @param isUpgrade
     */
    @Override
    public void unZipSuccess(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
        // The success path mirrors unZipFail: same arguments, same worker thread and same error
        // routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.unZipSuccess(module, oldModuleType, isUpgrade);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * 删除收藏
     *
     * @param module
     */
    @Override
    public void delFavorite(final ModuleInfo module) {
        // Removing a favorite runs in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.delFavorite(module);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sortFavorite(final List<ModuleInfo> modules) {
        // Reordering favorites runs in the background, with the same error handling as the other
        // tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ModuleBean_.super.sortFavorite(modules);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
