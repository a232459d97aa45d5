/*
 * Stores and reads per-user settings in the RyConfiguration taken from the injected RyConfigBean:
 * lock pattern flags, message reminder switches, a quiet-hours window and a set of muted ids.
 * Every write goes through one of the private save overloads, which drop the write when no user id
 * is present. Lock-pattern reads first try the id saved under sys_last_login_uid, then the current
 * user id, then a default. Reminder reads return false when there is no current user. afterInject
 * must run before any other method, because all of them use mRyConfiguration.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SettingBean extends BaseBean {
    private static final String TAG = "SettingBean";

    @Bean
    RyConfigBean configBean;

    /**
     * Set once in afterInject and null until then, so any call made before injection fails.
     */
    RyConfiguration mRyConfiguration;

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
        mRyConfiguration = configBean.getConfiguration();
    }

    /**
     * Writes only when the configuration reports a non-empty user id; otherwise the value is
     * silently discarded, so a setting changed while no user id is present is not kept. Each
     * setter is its own single-key edit.
     */
    private void save(String key, boolean value) {
        if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    private void save(String key, String value) {
        if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    private void save(String key, Set<String> value) {
        if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            RyConfiguration.Editor editor = mRyConfiguration.edit();
            editor.putStringSet(key, value);
            editor.apply();
        }
    }

    public void setLockPattern(String value) {
        save("user_lock_pattern", value);
    }

    public void setLockPatternSet(boolean isSet) {
        save("user_lock_pattern_is_set", isSet);
    }

    public void setLockPatternEnable(boolean enable) {
        save("user_lock_pattern_enable", enable);
    }

    /**
     * Passes the stored last-login id together with the key when that id is non-empty; otherwise
     * reads the key for the current user. Returns "" when neither id exists.
     */
    public String getLockPattern() {
        String jid = mRyConfiguration.getString("sys_last_login_uid");
        if (!TextUtils.isEmpty(jid)) {
            return mRyConfiguration.getString(jid, "user_lock_pattern");
        } else if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return mRyConfiguration.getString("user_lock_pattern");
        } else {
            return "";
        }
    }

    /**
     * Same three-step lookup as getLockPattern, ending in false when no id exists.
     */
    public boolean isLockPatternSet() {
        String jid = mRyConfiguration.getString("sys_last_login_uid");
        if (!TextUtils.isEmpty(jid)) {
            return mRyConfiguration.getBoolean(jid, "user_lock_pattern_is_set");
        } else if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return mRyConfiguration.getBoolean("user_lock_pattern_is_set");
        } else {
            return false;
        }
    }

    public boolean isLockPatternEnable() {
        String jid = mRyConfiguration.getString("sys_last_login_uid");
        if (!TextUtils.isEmpty(jid)) {
            return mRyConfiguration.getBoolean(jid, "user_lock_pattern_enable");
        } else if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return mRyConfiguration.getBoolean("user_lock_pattern_enable");
        } else {
            return false;
        }
    }

    /**
     * Same fallback order; with no id at all, skipping is reported as off.
     */
    public boolean isSkipLockPattern() {
        String jid = mRyConfiguration.getString("sys_last_login_uid");
        if (!TextUtils.isEmpty(jid)) {
            return mRyConfiguration.getBoolean(jid, "user_lock_pattern_skip");
        } else if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return mRyConfiguration.getBoolean("user_lock_pattern_skip");
        } else {
            return false;
        }
    }

    public void setSkipLockPattern(boolean isSkip) {
        save("user_lock_pattern_skip", isSkip);
    }

    /**
     * This getter and the reminder getters below return false without a current user id, whatever
     * was stored earlier.
     */
    public boolean isNotifyMessageEnable() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_reminder_accept_msg");
    }

    public boolean isMessageVoiceEnable() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_reminder_voice_tip");
    }

    public boolean isMessageVibrateEnable() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_reminder_vibrate_tip");
    }

    public boolean isMessageShowContentEnable() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_reminder_show_message_content");
    }

    /**
     * True only when the switch is on and the clock is inside the quiet window. For example, with
     * the switch on, 23:30 gives true and 12:00 gives false. isOpenMessageAntiHarassment reports
     * the switch alone.
     */
    public boolean isMessageAntiHarassmentEnable() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        } else {
            return mRyConfiguration.getBoolean("user_reminder_harass_time") && isInMessageAntiHarassmentTime();
        }
    }

    public boolean isOpenMessageAntiHarassment() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_reminder_harass_time");
    }

    public boolean isVerifyPwdPattern5Times() {
        if (TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            return false;
        }
        return mRyConfiguration.getBoolean("user_verify_pwd_pattern");
    }

    /**
     * Builds the current time as an HHmm number and tests it against the fixed window 23:00 to
     * 08:00, both ends inclusive. The window wraps past midnight, so the test is an OR of two
     * comparisons rather than a single range check.
     */
    private boolean isInMessageAntiHarassmentTime() {
        boolean result = false;

        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String hours = "";
        String minutes = "";
        if (hour < 10) {
            hours = "0" + hour;
        } else {
            hours = hour + "";
        }
        // Padding the minute keeps the digits aligned: 7:05 becomes "0705" and parses to 705,
        // where unpadded text would be "75". Padding the hour does not change the parsed number.
        if (minute < 10) {
            minutes = "0" + minute;
        } else {
            minutes = minute + "";
        }

        int start = 2300;
        int end = 800;
        try {
            int current = Integer.valueOf(hours + minutes);
            // 23:00 gives 2300 and matches, and 08:00 gives 800 and matches. 08:01 gives 801 and
            // 22:59 gives 2259, and neither matches.
            result = current >= start || current <= end;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public void setMessageNotify(boolean enable) {
        save("user_reminder_accept_msg", enable);
    }

    public void setMessageVoice(boolean enable) {
        save("user_reminder_voice_tip", enable);
    }

    public void setMessageVibrate(boolean enable) {
        save("user_reminder_vibrate_tip", enable);
    }

    public void setMessageShowContent(boolean enable) {
        save("user_reminder_show_message_content", enable);
    }

    public void setMessageAntiHarassment(boolean enable) {
        save("user_reminder_harass_time", enable);
    }

    public void setVerifyPwdPattern(boolean value) {
        save("user_verify_pwd_pattern", value);
    }

    /**
     * Reads a copy of the stored set, adds the id and writes the whole set back; adding an id
     * already present leaves the set unchanged. Without a user id the read is empty and the save
     * is dropped.
     */
    public void addDistuibSet(String jid) {
        Set<String> sets = getDisturbSet();
        sets.add(jid);
        save("user_no_disturb_list", sets);
    }

    /**
     * Removing an id that is absent still rewrites the set, unchanged.
     */
    public void removeDistuibSet(String jid) {
        Set<String> sets = getDisturbSet();
        if (sets.contains(jid)) {
            sets.remove(jid);
        }
        save("user_no_disturb_list", sets);
    }


    public boolean isDisturb(String jid) {
        Set<String> sets = getDisturbSet();
        return sets.contains(jid);
    }

    /**
     * Returns a new HashSet filled from storage, so callers can change it without touching the
     * stored set until they save it. The set is empty when there is no current user.
     */
    public Set<String> getDisturbSet() {
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(mRyConfiguration.getUserJid())) {
            set.addAll(mRyConfiguration.getStringSet("user_no_disturb_list"));
        }
        return set;
    }
}
