package com.branoro.open.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branoro.open.R;
import com.branoro.open.fragment.ModuleWebFragment_;
import com.branoro.open.fragment.SplashFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 启动页: the main H5 module loads under the splash, which goes once the page has finished.
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends MdBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base class already sees it during its own setup.
		noActionBar = true;
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void afterViews() {
		// After a restore the fragment manager already holds both fragments. They are added only
		// on a fresh start, so nothing is stacked twice.
		if (getSupportFragmentManager().findFragmentById(R.id.web_container) == null) {
			// The main module is the app's own, named after its package.
			Fragment web = ModuleWebFragment_.builder().from("main").identifier(getPackageName() + ".main").build();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.web_container, web)
					.add(R.id.splash_container, SplashFragment_.builder().build())
					.commit();
		}
	}

	public void hideSplash() {
		Fragment splash = getSupportFragmentManager().findFragmentById(R.id.splash_container);
		if (splash != null) {
			// Allows state loss because this may come after the state is saved. The null check
			// makes a second call do nothing.
			getSupportFragmentManager().beginTransaction().remove(splash).commitAllowingStateLoss();
		}
	}
}
