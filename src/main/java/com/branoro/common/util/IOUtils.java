package com.branoro.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流操作
 */
public class IOUtils {

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Copies everything from input to output; the streams stay open.
	 *
	 * @return the number of bytes copied
	 */
	public static long copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
			// The count is a long, so copies over 2 GB do not overflow it.
			count += n;
		}
		// Flushes so that data held in a buffered wrapper is passed on, even though the stream
		// stays open.
		output.flush();
		return count;
	}
}
