package com.branoro.common.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 打开文件
 */
public class FileIntent {

	/**
	 * The MIME type for the file's extension; any type when it has none or an unknown one.
	 */
	public static String getMIMEType(File file) {
		String type = null;
		String name = file.getName();
		int dotIndex = name.lastIndexOf(".");
		if (dotIndex >= 0 && dotIndex < name.length() - 1) {
			// Locale.US keeps case mapping independent of the device language, so "PDF" is always
			// looked up as "pdf".
			String extension = name.substring(dotIndex + 1).toLowerCase(Locale.US);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type == null ? "*/*" : type;
	}
}
