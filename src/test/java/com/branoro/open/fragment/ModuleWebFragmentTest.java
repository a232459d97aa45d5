/*
 * Starts the backend once for the class on a temporary copy of the stubs/backend/data tree, with
 * its app.json rewritten to offer a newer version. It then checks that launching the app shows an
 * alert dialog naming that version. The backend.data property is set between a stop and a start,
 * so the restarted backend runs with it set. The teardown stops the backend, clears the property
 * and resets the app, so later classes get the default data.
 */
package com.branoro.open.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.branoro.backend.Backend;
import com.branoro.open.AppRun;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ModuleWebFragmentTest {

	/**
	 * The backend stand-in with its own data, whose app offers build 1002 as version 1.0.2.
	 */
	@BeforeClass
	public static void startBackendWithNewerVersion() throws Exception {
		AppRun.fresh();
		Path from = Paths.get("stubs/backend/data");
		Path to = Files.createTempDirectory("backend");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields the root first and each directory before its contents, so every
			// directory exists before its files are copied. The root relativizes to an empty path,
			// so it copies onto the temp directory itself, which REPLACE_EXISTING allows because
			// that directory is still empty.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path app = to.resolve("app.json");
		JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(app), StandardCharsets.UTF_8)).getAsJsonObject();
		json.getAsJsonObject("version").addProperty("version", "1.0.2");
		json.getAsJsonObject("version").addProperty("build", 1002);
		Files.write(app, json.toString().getBytes(StandardCharsets.UTF_8));
		// Any backend still running is stopped first, so the start below runs after the new
		// property is set.
		Backend.stop();
		System.setProperty("backend.data", to.toString());
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
		System.clearProperty("backend.data");
		AppRun.fresh();
	}

	@Test
	public void theUpgradeDialogShowsWhenTheBackendOffersANewerVersion() throws Exception {
		AppRun.launch();

		// This returns null if no alert was shown, hence the not-null check before its message is
		// read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.contains("1.0.2"));
		assertTrue(dialog.isShowing());
	}
}
