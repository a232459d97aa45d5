/*
 * Decides whether the lock-pattern unlock screen has to be shown for the bound context, and
 * launches it if so. The filter is asked about the simple class name of that context. Names the
 * filter accepts stay unlocked. Other names are locked only when the settings report a lock
 * pattern that is both set and enabled.
 */
package com.branoro.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.branoro.helper.IntentBuilder;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PatternBean {

    /**
     * Return true for context class names that must skip the lock check.
     */
    public interface Filter{
        boolean apply(String className);
    }

    @RootContext
    Context context;

    @Bean
    SettingBean setting;

    /**
     * 当前应用是否在前台
     *
     * @return
     */
    private boolean isAppOnForeground() {
        // Looks for a running process named like this package with foreground importance.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        boolean isAppOnForeground = false;

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            // A null process list counts as not in the foreground.
            return isAppOnForeground;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppOnForeground = true;
                break;
            }
        }
        return isAppOnForeground;
    }

    /**
     * Defaults to unlocked. For example, a context rejected by the filter gives false when the
     * pattern is set and enabled; it gives true when the pattern is set but disabled, or not set
     * at all.
     */
    private boolean isUnLock(Filter filter) {
        boolean unlock = true;

        if (!filter.apply(context.getClass().getSimpleName())) {

            boolean enable = setting.isLockPatternEnable();
            boolean isSet = setting.isLockPatternSet();

            if (isSet) {
                if (enable) {
                    unlock = false;
                } else {

                    if (!isSet) {
                        unlock = false;
                    }
                }
            }
        }

        return unlock;
    }

    public boolean checkAndStartUnlockActivity(Filter filter) {
        boolean started = false;
        if (!isUnLock(filter)) {
            // NEW_TASK lets the start succeed from a non-activity context. CLEAR_TOP brings back
            // an unlock activity already in the task instead of stacking a new one.
            context.startActivity(IntentBuilder.buildUnlock().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            started = true;
        }
        return started;
    }
}
