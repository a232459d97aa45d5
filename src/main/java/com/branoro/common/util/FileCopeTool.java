package com.branoro.common.util;

import android.content.Context;

import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete helpers for the unpacked H5 modules.
 */
public class FileCopeTool {

	/**
	 * Copies an asset to a file, making its folder. Returns false when the asset cannot be read
	 * or the file cannot be written.
	 */
	public static boolean CopyAssetsFile(Context context, String assetPath, String toPath) {
		try {
			File to = new File(toPath);
			File parent = to.getParentFile();
			if (parent != null && !parent.exists()) {
				// The mkdirs result is not checked; if it fails, the FileOutputStream below throws
				// and the method returns false.
				parent.mkdirs();
			}
			// copy closes both streams, also when the copy throws.
			copy(context.getAssets().open(assetPath), new FileOutputStream(to));
			return true;
		} catch (IOException e) {
			FxLog.e(e.getMessage());
			return false;
		}
	}

	/**
	 * Copies the shared files lying at the top of the www folder (the scripts every module page
	 * loads) into the module's folder; files the module brings itself are kept.
	 */
	public static void copyFile(String identifier) {
		File www = new File(URL.PACKAGEPATH + "/www");
		File module = new File(URL.getModulePath(identifier));
		File[] files = www.listFiles();
		// With no www folder, or with the module not unpacked yet, nothing is copied.
		if (files == null || !module.isDirectory()) {
			return;
		}
		for (File file : files) {
			File to = new File(module, file.getName());
			// Only plain files at the top level are copied. Subfolders, zip packages and any name
			// the module already has are skipped.
			if (file.isFile() && !to.exists() && !file.getName().endsWith(".zip")) {
				try {
					copy(new FileInputStream(file), new FileOutputStream(to));
				} catch (IOException e) {
					// A file that fails is logged, and the loop goes on with the rest.
					FxLog.e(e.getMessage());
				}
			}
		}
	}

	public static boolean isfileExist(String folderPath, String fileName) {
		return new File(folderPath, fileName).exists();
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void delAllFile(String folderPath) {
		FileUtil.deleteFile(folderPath);
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile()) {
			file.delete();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// The streams are closed in finally, so they close even when the copy throws.
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}
}
