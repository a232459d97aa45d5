/*
 * Stops the backend before a fresh start, so no backend answers. The test then expects the
 * launcher to keep its splash view after page loads and not to finish.
 */
package com.branoro.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.branoro.backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartWithoutBackendTest {

	@BeforeClass
	public static void noBackend() throws Exception {
		Backend.stop();
		AppRun.fresh();
	}

	@Test
	public void theSplashStaysAndTheAppGoesOn() throws Exception {
		Activity launcher = AppRun.launch();
		AppRun.finishPageLoads(launcher);

		assertNotNull(launcher.findViewById(R.id.midea_group_version));
		assertEquals(false, launcher.isFinishing());
	}
}
