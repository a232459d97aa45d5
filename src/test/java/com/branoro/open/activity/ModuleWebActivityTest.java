/*
 * Opens the module web screen from its intents against the backend and checks what the web view
 * loads and what lands on disk and in the database. It covers modules already unpacked, modules
 * that must be downloaded, broken archives, web URLs, page links, and failures. Each test first
 * settles the startup work, and afterwards fresh drops the beans so the next test's application
 * starts over.
 */
package com.branoro.open.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branoro.backend.Backend;
import com.branoro.bean.LoginBean_;
import com.branoro.bean.ModuleBean_;
import com.branoro.common.config.URL;
import com.branoro.common.util.FileCopeTool;
import com.branoro.database.ModuleDao_;
import com.branoro.database.ModuleHistoryDao_;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.open.AppRun;
import com.branoro.open.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ModuleWebActivityTest {

	static final String MAIN_MODULE = "com.branoro.open.main";
	static final String STAFF_MODULE = "com.branoro.open.staff";

	@BeforeClass
	public static void startBackend() throws Exception {
		AppRun.fresh();
		Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		Backend.stop();
	}

	@Before
	public void startApp() throws Exception {
		// Lets startup work pending on the looper or the background executor finish before the
		// test acts.
		AppRun.settle();
	}

	@After
	public void forgetApp() throws Exception {
		AppRun.fresh();
	}

	/**
	 * Returns the first WebView in the window's tree, searched depth-first from the root, or null
	 * if there is none.
	 */
	static WebView webView(Activity activity) {
		for (android.view.View v : AppRun.views(activity.getWindow().getDecorView())) {
			if (v instanceof WebView) {
				return (WebView) v;
			}
		}
		return null;
	}

	@Test
	public void anUnpackedModuleIsLoadedAndCounted() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The module row is read first because the history is looked up by its id.
		ModuleInfo main = ModuleDao_.getInstance_(app).queryForIdentifier(MAIN_MODULE);

		Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", MAIN_MODULE));

		assertEquals(URL.getSDFile(MAIN_MODULE), shadowOf(webView(activity)).getLastLoadedUrl());
		ModuleHistoryInfo history = ModuleHistoryDao_.getInstance_(app).queryForModuleId(main.getId());
		// One opening is expected to give a count of 1.
		assertEquals(1, history.getCount());
	}

	@Test
	public void aModuleNotUnpackedIsDownloadedUnpackedAndLoaded() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Signed in, so that the install is reported to the backend; the module list stays that of
		// the app's role, and the main module is taken as one not unpacked yet.
		LoginBean_.getInstance_(app).doLogin("openRole", "secret");
		AppRun.settle();
		// Removing the unpacked files forces the screen to fetch the module again.
		FileCopeTool.delAllFile(URL.getModulePath(MAIN_MODULE));
		Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", MAIN_MODULE));
		assertTrue(new File(URL.getModulePath(MAIN_MODULE), "index.html").isFile());
		assertEquals(URL.getSDFile(MAIN_MODULE), shadowOf(webView(activity)).getLastLoadedUrl());
		TextView loading = (TextView) activity.findViewById(R.id.loading_tv);
		// When the download is done, the loading label shows the loading text followed by 100%.
		assertEquals(activity.getString(R.string.loading) + "100%", loading.getText().toString());
	}

	@Test
	public void aModuleNotUnpackedIsInstalledAndLoadedWithoutSignIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Nobody is signed in here, yet the module is still expected to be fetched and marked
		// installed.
		FileCopeTool.delAllFile(URL.getModulePath(MAIN_MODULE));

		Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", MAIN_MODULE));

		assertEquals(URL.getSDFile(MAIN_MODULE), shadowOf(webView(activity)).getLastLoadedUrl());
		assertTrue(ModuleDao_.getInstance_(app).queryForIdentifier(MAIN_MODULE).isInstalled());
	}

	@Test
	public void aModuleZipWithABrokenEntryIsNotInstalled() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ModuleInfo main = ModuleDao_.getInstance_(app).queryForIdentifier(MAIN_MODULE);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("index.html"));
		zip.write("<html></html>".getBytes("UTF-8"));
		zip.closeEntry();
		// A local entry header is 30 fixed bytes followed by the name. With "app.js" being 6 bytes
		// long, the second entry's compressed data begins 36 bytes after its start, which is
		// bytes.size() at this point.
		int broken = bytes.size() + 30 + "app.js".length();
		zip.putNextEntry(new ZipEntry("app.js"));
		zip.write("var a = 1;".getBytes("UTF-8"));
		zip.close();
		byte[] data = bytes.toByteArray();
		// The entry's compressed data starts with a block of a type that does not exist.
		data[broken] = (byte) 0xff;
		FileOutputStream out = new FileOutputStream(URL.getModuleZipPath(MAIN_MODULE, main.getVersion()));
		out.write(data);
		out.close();

		// The archive is written where the module's current version is expected, and then unpacked
		// directly.
		ModuleBean_.getInstance_(app).unZip(main, main.getModuleType(), false);
		AppRun.settle();

		// index.html came from the readable first entry. Its absence shows that the failed unpack
		// left no files.
		assertFalse(new File(URL.getModulePath(MAIN_MODULE), "index.html").exists());
	}

	@Test
	public void aWebUrlIsLoadedUnderItsTitle() throws Exception {
		// The page sits under the backend's base, so loading it needs no module.
		String url = URL.BASE_WS + "/page.html";
		Context app = RuntimeEnvironment.getApplication();

		Activity activity = AppRun.open(ModuleWebActivity_.intent(app).from("web").url(url).title("Page").get());

		assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
		assertEquals("Page", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
	}

	@Test
	public void pageLinksExitDownloadAndOpenAnotherModule() throws Exception {
		Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", MAIN_MODULE));
		WebView web = webView(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A file link behind the open-file prefix is intercepted and queues exactly one download
		// request.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://mc_open_file/" + URL.BASE_WS + "/files/report.pdf"));
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		// An open link with a widget identifier starts another module web screen, with the same
		// action and that identifier as an extra.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://mc/open?mc_widget_identifier=" + STAFF_MODULE));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntentBuilder.buildModuleWeb("main", STAFF_MODULE).getAction(), next.getAction());
		assertEquals(STAFF_MODULE, next.getStringExtra("identifier"));

		// The exit link is intercepted and finishes the screen after settling.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://mc_exit//"));
		AppRun.settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyIdentifierShowsItsToastAndCloses() throws Exception {
		Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", ""));

		// The toast text is compared exactly against the screen's fixed message for a bad module
		// parameter.
		assertEquals("\u6a21\u5757\u53c2\u6570\u4e0d\u5bf9", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aModuleThatCannotBeDownloadedClosesTheScreen() throws Exception {
		FileCopeTool.delAllFile(URL.getModulePath(MAIN_MODULE));
		// With the files deleted and the backend stopped, the download cannot succeed.
		Backend.stop();
		try {
			Activity activity = AppRun.open(IntentBuilder.buildModuleWeb("main", MAIN_MODULE));

			assertTrue(activity.isFinishing());
		} finally {
			// The backend is restarted for later tests and for the @AfterClass stop.
			Backend.start();
		}
	}
}
