/*
 * Background task that extracts a module's downloaded zip into that module's directory.
 * doInBackground calls unZipAndInstall, which gets both paths from URL, deletes the old directory
 * and passes each entry to unzipEntry. There resolveEntryFile rejects any entry whose canonical
 * path leaves the target directory. Any exception turns into a false result, and onPostExecute
 * then calls doUnZipFailed, an empty public hook a subclass can override; success has no callback.
 */
package com.branoro.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.branoro.CoreInjectApplication;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileUtil;
import com.branoro.common.util.IOUtils;
import com.branoro.model.ModuleInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压模块包
 */
public class UnZipTask extends AsyncTask<String, Integer, Boolean> {

	private Context context;
	private ModuleInfo module;
	private CoreInjectApplication application;

	/**
	 * The cast throws ClassCastException unless the context's application object is a
	 * CoreInjectApplication.
	 */
	public UnZipTask(Context context, ModuleInfo module) {
		this.module = module;
		this.context = context;
		application = (CoreInjectApplication) context.getApplicationContext();
	}

	/**
	 * Returns true also when module is null, because unZipAndInstall then does nothing.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			unZipAndInstall();
			return true;
		} catch (Exception e) {
			// Only the message is logged, and the task then reports false.
			FxLog.e(e.getMessage());
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			doUnZipFailed();
		}
	}

	/**
	 * 解压失败的回调事件
	 */
	public void doUnZipFailed(){
	}

	public void unZipAndInstall() throws Exception {
		if (module == null) {
			return;
		}
		// The archive path depends on identifier and version, the target only on identifier, so
		// any version of a module unpacks into one directory.
		String zipPath = URL.getModuleZipPath(module.getIdentifier(), module.getVersion());
		String unzipPath = URL.getModulePath(module.getIdentifier());
		// 清空之前的旧目录
		FileUtil.deleteFile(unzipPath);
		// The old directory is already gone before the archive is opened, so a missing or
		// unreadable archive leaves the module with no files.
		File archive = new File(zipPath);
		ZipFile zipfile = null;
		try {
			try {
				zipfile = new ZipFile(archive);
				// Entries are extracted in archive order; the first failure ends the loop, and
				// files already written stay on disk.
				for (Enumeration<?> e = zipfile.entries(); e.hasMoreElements(); ) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					unzipEntry(zipfile, entry, unzipPath);
				}
			} catch (Exception e) {
				Log.e("uzip", "Error while extracting file " + archive, e);
				// Rethrown so doInBackground sees the failure, while the finally block still
				// closes the zip.
				throw e;
			}
		} finally {
			if (zipfile != null) {
				zipfile.close();
			}
		}
	}

	private void unzipEntry(ZipFile zipfile, ZipEntry entry,
							String outputDir) throws IOException {

		// A directory entry only creates its directory, after the same path check as a file.
		if (entry.isDirectory()) {
			createDir(resolveEntryFile(outputDir, entry.getName()));
			return;
		}

		File outputFile = resolveEntryFile(outputDir, entry.getName());
		// Parents are created on demand because a file entry can come before, or without, an entry
		// for its directory.
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;

		try {
			try {
				inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
				outputStream = new BufferedOutputStream(
						new FileOutputStream(outputFile));

				IOUtils.copy(inputStream, outputStream);
			} catch (Exception e) {
				// A copy failure for one entry is logged and rethrown, so the task reports failure.
				FxLog.e(e.getMessage());
				throw e;
			} finally {
				// Closing the buffered output stream flushes the last bytes into the file.
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" is compared by
	 * where it really lands.
	 */
	private File resolveEntryFile(String outputDir, String name) throws IOException {
		File file = new File(outputDir, name);
		String basePath = new File(outputDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The entry must equal the base or lie under the base plus a separator; with base /m/abc,
		// /m/abc/f passes, and /m/abc2/f fails even though it shares the prefix.
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the target dir: " + name);
		}
		return file;
	}

	/**
	 * An existing directory is accepted; a failed mkdirs throws RuntimeException, which
	 * doInBackground catches like any other error.
	 */
	private void createDir(File dir) {
		if (dir.exists()) {
			return;
		}
		if (!dir.mkdirs()) {
			throw new RuntimeException("Can not create dir " + dir);
		}
	}
}
