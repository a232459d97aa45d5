package com.branoro.common.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * Deletes a file, or a folder with everything in it. A path that does not exist is left alone.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error. The folder then stays non-empty and its
			// delete below returns false.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first, because a folder must be empty before it can be deleted.
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
