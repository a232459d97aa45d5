/*
 * Launches the app through the manifest's launcher, with the backend running. It checks that the
 * main module is unpacked to disk and recorded in the module table. It also checks that the
 * version view of the splash stays until the page reports it has loaded, and then goes while the
 * launcher stays open. fresh runs before the backend starts, so beans from an earlier class are
 * dropped first.
 */
package com.branoro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branoro.backend.Backend;
import com.branoro.common.config.URL;
import com.branoro.database.ModuleDao_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static final String MAIN_MODULE = "com.branoro.open.main";

	@BeforeClass
	public static void startBackend() throws Exception {
		AppRun.fresh();
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	@Test
	public void modulesUnpackTheListIsStoredAndTheMainPageReplacesTheSplash() throws Exception {
		Activity launcher = AppRun.launch();

		assertTrue(new File(URL.getModulePath(MAIN_MODULE), "index.html").isFile());
		assertNotNull(ModuleDao_.getInstance_(RuntimeEnvironment.getApplication()).queryForIdentifier(MAIN_MODULE));
		// Before any page load finishes, the splash's version view is still in the window.
		assertNotNull(launcher.findViewById(R.id.midea_group_version));

		AppRun.finishPageLoads(launcher);
		assertNull(launcher.findViewById(R.id.midea_group_version));
		assertEquals(false, launcher.isFinishing());
	}
}
