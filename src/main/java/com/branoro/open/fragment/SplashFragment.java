/*
 * Shows the app version on the splash layout by formatting the midea_group_version string with
 * URL.APP_VERSION into the bound TextView once views are injected.
 */
package com.branoro.open.fragment;

import android.widget.TextView;

import com.branoro.common.config.URL;
import com.branoro.open.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_splash_finance)
public class SplashFragment extends MdBaseFragment {

    @ViewById(R.id.midea_group_version)
    TextView versionTextView;

    @AfterViews
    void afterViews() {
        String version = String.format(getString(R.string.midea_group_version), URL.APP_VERSION);
        versionTextView.setText(version);
    }
}
