/*
 * Decodes Base64 text to bytes with Android's default Base64 flags.
 */
package com.branoro.common.util;

import android.util.Base64;

/**
 * Base64编解码
 */
public class Base64Util {

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
