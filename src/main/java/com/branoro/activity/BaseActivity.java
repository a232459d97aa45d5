package com.branoro.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.Window;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.PatternBean;
import com.branoro.bean.PatternBean_;
import com.branoro.helper.CustomActionBar;
import com.branoro.tool.CoreEvent;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: the custom action bar, EventBus registration for the onEvent...
 * handlers and the pattern lock check.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Set by a subclass before super.onCreate for a screen without action bar.
	 */
	protected boolean noActionBar = false;

	private CustomActionBar customActionBar;

	/**
	 * Counts screens between onStart and onStop across every instance; static so all screens share
	 * it, and it reaches zero only when the last started screen stops.
	 */
	private static int startedScreens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before super.onCreate and any content is set,
		// as the window refuses feature requests after that.
		if (noActionBar) {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		if (!noActionBar) {
			customActionBar = new CustomActionBar(this);
			customActionBar.onCreate();
		}
		// Every screen inherits onEventMainThread below, so registration finds a handler even in a
		// subclass that declares none.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the decrement in onStop; both must stay in super's start and stop callbacks
		// or the count drifts.
		startedScreens++;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pattern lock is checked once each time the app comes to the foreground, by the first
		// screen that is a PatternBean.Filter (it says itself whether it skips the lock).
		CoreInjectApplication app = (CoreInjectApplication) getApplication();
		if (this instanceof PatternBean.Filter && !app.isCheckLock()) {
			app.setCheckLock(true);
			PatternBean_.getInstance_(this).checkAndStartUnlockActivity((PatternBean.Filter) this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// No screen of the app is left on view: the app went to the background.
		if (--startedScreens == 0) {
			((CoreInjectApplication) getApplication()).setCheckLock(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters only what onCreate registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Null when noActionBar was set, so the native menu handling is left alone.
		if (customActionBar != null) {
			customActionBar.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		if (customActionBar != null) {
			customActionBar.onPrepareOptionsMenu(menu);
			// The custom action bar shows the items, so the native bar shows none of them.
			return false;
		}
		return result;
	}

	public CustomActionBar getCustomActionBar() {
		return customActionBar;
	}

	public void onEventMainThread(CoreEvent.StatusBarChangeEvent event) {
		// setStatusBarColor exists from API 21 on; older devices keep their status bar color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(event.getColor());
		}
	}
}
