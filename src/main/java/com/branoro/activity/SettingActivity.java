/*
 * Binds six SwitchButtons to SettingBean. Each switch starts at the stored value, and each change
 * is written back through the matching setter the moment it happens. Only the lock switch does
 * more: switching it on while no pattern is stored also opens the unlock screen.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;
import com.branoro.widget.SwitchButton;

/**
 * [设置]<br/>
 * The switches that SettingBean keeps: message reminders and the pattern lock, whose pattern is
 * drawn on the unlock screen when the lock is switched on before one is set.
 */
public class SettingActivity extends BaseActivity {

    private SettingBean settingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingBean = SettingBean_.getInstance_(this);

        bind(R.id.notify_switch, settingBean.isNotifyMessageEnable(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setMessageNotify(isChecked);
            }
        });
        bind(R.id.voice_switch, settingBean.isMessageVoiceEnable(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setMessageVoice(isChecked);
            }
        });
        bind(R.id.vibrate_switch, settingBean.isMessageVibrateEnable(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setMessageVibrate(isChecked);
            }
        });
        bind(R.id.show_content_switch, settingBean.isMessageShowContentEnable(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setMessageShowContent(isChecked);
            }
        });
        bind(R.id.anti_harassment_switch, settingBean.isOpenMessageAntiHarassment(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setMessageAntiHarassment(isChecked);
            }
        });
        bind(R.id.lock_pattern_switch, settingBean.isLockPatternEnable(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBean.setLockPatternEnable(isChecked);
                // The enable flag is already stored before any pattern exists. The unlock screen
                // is started without expecting a result, so this screen never learns whether a
                // pattern was drawn.
                if (isChecked && !settingBean.isLockPatternSet()) {
                    startActivity(IntentBuilder.buildUnlock());
                }
            }
        });
    }

    /**
     * The listener is attached only after the initial state is set, so loading the stored value
     * can never reach the listener and call the setter.
     */
    private void bind(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Assumes each id is a SwitchButton in activity_setting. Another view type there throws
        // ClassCastException, and an absent id throws NullPointerException.
        SwitchButton switchButton = (SwitchButton) findViewById(id);
        switchButton.setSilentChecked(checked);
        switchButton.setOnCheckedChangeListener(listener);
    }
}
