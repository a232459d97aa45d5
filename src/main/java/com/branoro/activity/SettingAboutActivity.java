/*
 * Reads the app's own versionName from the package manager and formats it into the
 * midea_group_version string.
 */
package com.branoro.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.common.log.FxLog;
import com.branoro.core.R;

/**
 * [关于]<br/>
 * The app's name and version.
 */
public class SettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);

        // Stays empty if the package lookup fails, so the string is still formatted, with an empty
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FxLog.e(e.getMessage());
        }
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.midea_group_version, version));
    }
}
