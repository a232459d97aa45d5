/*
 * Extracts a zip archive into a folder, recreating its directory tree and overwriting existing
 * files; I/O errors reach the caller.
 */
package com.branoro.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

	/**
	 * Unpacks every entry of the zip file into the folder, keeping the entries' paths and
	 * overwriting files already there.
	 */
	public static void unZipFile(String zipPath, String folderPath) throws IOException {
		File folder = new File(folderPath);
		// The destination folder is made first so entries can be written under it.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved against the folder, so "img/a.png" lands in
				// folder/img/a.png.
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are made here too, because an archive may list a file before its
				// directory entry or without one.
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				// Each entry's streams are closed even when copying fails, and the archive is
				// closed in the outer finally.
				try {
					IOUtils.copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
