package com.branoro.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.branoro.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (Maven profile "start"): starts the backend stand-in, opens the
 * manifest's launcher activity through the real OpenApplication_, lets the app settle, and saves
 * each screen it reaches as target/screens/NN-Name.png with its visible text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	/**
	 * Numbers the saved files and caps the walk at ten screens.
	 */
	private int screens;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Runs before the first application of this class is created.
		AppRun.fresh();
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	@Test
	public void start() throws Exception {
		Activity launcher = AppRun.launch();
		show(launcher);
		// The launcher is saved both before and after its page reports loaded, because its screen
		// differs between the two.
		AppRun.finishPageLoads(launcher);
		show(launcher);
		Intent next;
		// Follows each activity the app started, one after another, until none is pending or ten
		// screens are saved.
		while (screens < 10
				&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Activity activity = AppRun.open(next);
			show(activity);
			AppRun.finishPageLoads(activity);
		}
	}

	private void show(Activity activity) throws Exception {
		// "%02d" keeps the files in order: the third screen is saved as "03-" plus its activity's
		// simple name.
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		System.out.println("== screen " + name + ": " + AppRun.savePng(activity, name).getPath());
		for (String text : AppRun.visibleText(activity)) {
			System.out.println("   " + text);
		}
		for (View v : AppRun.views(activity.getWindow().getDecorView())) {
			if (v instanceof WebView && v.isShown()) {
				System.out.println("   [page] " + shadowOf((WebView) v).getLastLoadedUrl());
			}
		}
	}
}
