/*
 * Starts two attachment downloads from the same Backend URL back to back, then checks that each
 * one ends up as a non-empty file in URL.DOWNLOAD_FILES_PATH under the name given by its own
 * Content-Disposition header.
 */
package com.branoro.bean;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branoro.backend.Backend;
import com.branoro.common.config.URL;
import com.branoro.open.AppRun;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mail attachments downloaded from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MailBeanTest {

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
	public void attachmentsStartedTogetherAreSavedUnderTheirOwnNames() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppRun.settle();
		String url = URL.BASE_WS + "/mapservice/files/down/com.branoro.open.main";
		MailBean mail = MailBean_.getInstance_(app);

		// The first header quotes the file name and the second does not, and both forms must yield
		// the bare names first.zip and second.zip.
		mail.downloadAttachment(url, "test", "attachment; filename=\"first.zip\"");
		mail.downloadAttachment(url, "test", "attachment; filename=second.zip");
		// The files are read only after this second AppRun.settle call, which follows the start of
		// both downloads.
		AppRun.settle();

		assertTrue(new File(URL.DOWNLOAD_FILES_PATH, "first.zip").length() > 0);
		assertTrue(new File(URL.DOWNLOAD_FILES_PATH, "second.zip").length() > 0);
	}
}
