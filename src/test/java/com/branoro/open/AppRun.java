package com.branoro.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app in Robolectric as Android would: a fresh start of the beans, screens opened from
 * their intents, and the main looper and background work let run until both are idle.
 */
public final class AppRun {

	/**
	 * This executor is installed as BackgroundExecutor's, so settle can see whether its work is
	 * done.
	 */
	private static ScheduledThreadPoolExecutor executor;

	private AppRun() {
	}

	/**
	 * Call before the application is created (in @BeforeClass, and after each test for the next
	 * one): forgets the singleton beans and the database helper that an earlier run left bound to
	 * its own application, and runs background work on an executor whose idleness can be seen.
	 */
	public static void fresh() throws Exception {
		// Work still running from an earlier run would bring its beans back; it ends first.
		Field current = BackgroundExecutor.class.getDeclaredField("executor");
		current.setAccessible(true);
		Executor earlier = (Executor) current.get(null);
		// Waits at most 400 × 25 ms = 10 s for the old executor and the AsyncTask pool to drain,
		// then goes on regardless.
		for (int i = 0; i < 400 && (busy(earlier) || busy(AsyncTask.THREAD_POOL_EXECUTOR)); i++) {
			Thread.sleep(25);
		}
		// The path is relative to the working directory. If it does not exist, listFiles gives
		// null and nothing is reset.
		resetSingletons(new File("target/classes/com/branoro"), "com.branoro");
		OpenHelperManager.setHelper(null);
		if (executor != null) {
			// shutdown accepts no new tasks but lets tasks already queued finish.
			executor.shutdown();
		}
		executor = new ScheduledThreadPoolExecutor(4);
		BackgroundExecutor.setExecutor(executor);
	}

	/**
	 * Only a ThreadPoolExecutor can be inspected. Any other executor, and null, counts as idle.
	 */
	private static boolean busy(Executor e) {
		if (e instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) e;
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		}
		return false;
	}

	/**
	 * Walks the class files and builds package names from directory names. In each class whose
	 * file ends in "_.class", it clears every static, non-final field typed as that class itself.
	 */
	private static void resetSingletons(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isDirectory()) {
				resetSingletons(f, pkg + "." + name);
			} else if (name.endsWith("_.class")) {
				// Drops the 6 characters of ".class": "SessionDao_.class" becomes "SessionDao_".
				Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
				for (Field field : c.getDeclaredFields()) {
					// Final fields cannot be set here. Only fields of the class's own type hold
					// its instance.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& field.getType() == c) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		}
	}

	/**
	 * Runs the main looper and waits for background work until neither has anything left.
	 */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		// Ends after three quiet rounds in a row, or after 400 rounds if it never quiets. Work on
		// one side can post to the other, so a single quiet round is not enough.
		for (int i = 0; i < 400 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (busy(executor) || busy(AsyncTask.THREAD_POOL_EXECUTOR) || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet = 0;
			} else {
				quiet++;
			}
			Thread.sleep(25);
		}
	}

	/**
	 * Opens the activity that an (implicit) intent resolves to in the manifest, and settles.
	 */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		// If nothing in the manifest matches the intent, resolveActivity gives null and this line
		// throws.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		// Made explicit so that Robolectric builds exactly the resolved class.
		Intent explicit = new Intent(intent).setClassName(info.packageName, info.name);
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.name);
		Activity activity = Robolectric.buildActivity(c, explicit).setup().get();
		settle();
		return activity;
	}

	/**
	 * The launcher activity of the manifest, opened as the home screen opens it.
	 */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(main);
	}

	/**
	 * Robolectric's web view draws and runs no page: for each web view that was given a page that
	 * exists on disk, this tells its client that the page has finished loading, as the browser
	 * engine would, and settles.
	 */
	public static void finishPageLoads(Activity activity) throws InterruptedException {
		for (View v : views(activity.getWindow().getDecorView())) {
			if (v instanceof WebView) {
				WebView webView = (WebView) v;
				String url = shadowOf(webView).getLastLoadedUrl();
				if (url != null && url.startsWith("file://") && new File(url.substring(7)).isFile()
						&& shadowOf(webView).getWebViewClient() != null) {
					shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
				}
			}
		}
		settle();
	}

	/**
	 * Every view under root, root first.
	 */
	public static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		// Pre-order: a parent comes before its children, and children come in index order.
		all.add(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.addAll(views(group.getChildAt(i)));
			}
		}
		return all;
	}

	/**
	 * The texts of the text views that are shown, in screen order.
	 */
	public static List<String> visibleText(Activity activity) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(activity.getWindow().getDecorView())) {
			// isShown needs every ancestor to be visible too. Empty texts are skipped.
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Draws the activity's window into target/screens/name.png.
	 */
	public static File savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The root must already be laid out, because createBitmap throws on a width or height of
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored, and an existing directory is fine. A file of the same
		// name is overwritten.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
