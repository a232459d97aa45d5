/*
 * An AsyncTask that streams one URL into a file. doInBackground requires HTTP 200 and copies the
 * body in 8 KB chunks, publishing only when the whole percent changes. On any failure it logs,
 * keeps the Throwable and deletes the partial file. The listener hears preDownload, updateProcess,
 * then finishDownload or errorDownload on the main thread, and reads state through the two
 * getters.
 */
package com.branoro.common.download;

import android.content.Context;
import android.os.AsyncTask;

import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.model.ModuleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.CancellationException;

/**
 * 下载文件: fetches a URL into a file, telling the listener on the main thread before, while
 * (percent) and after the download.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private final java.net.URL url;
	private final File file;
	private final DownloadTaskListener listener;
	/**
	 * totalSize comes from Content-Length and is -1 when the length is unknown. Both counters are
	 * written on the worker thread and read by the listener on the main thread.
	 */
	private long totalSize;
	private long downloadSize;
	private Throwable error;

	public DownloadTask(Context context, String url, String path, String fileName,
			DownloadTaskListener listener) throws MalformedURLException {
		// The URL is parsed here, so a malformed one throws before the task exists.
		this.url = new java.net.URL(url);
		this.file = new File(path, fileName);
		this.listener = listener;
	}

	/**
	 * Downloads the module's bundle to its zip path.
	 */
	public DownloadTask(Context context, ModuleInfo module, DownloadTaskListener listener)
			throws MalformedURLException {
		this.url = new java.net.URL(URL.getDownloadUrl(module.getBundle()));
		this.file = new File(URL.getModuleZipPath(module.getIdentifier(), module.getVersion()));
		this.listener = listener;
	}

	/**
	 * Integer percent computed in long, so large files do not overflow. For example, 3,000 of
	 * 12,000 bytes gives 25, and 1,999 of 2,000 gives 99. With an unknown length it reads 0 until
	 * totalSize is fixed at the end.
	 */
	public long getDownloadPercent() {
		return totalSize > 0 ? downloadSize * 100 / totalSize : 0;
	}

	public String getDownloadFilePath() {
		return file.getPath();
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.preDownload(this);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any answer other than 200 becomes an IOException and so takes the failure path
			// below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// getContentLength returns -1 when the length is unknown, and also for bodies larger
			// than Integer.MAX_VALUE.
			totalSize = conn.getContentLength();
			File parent = file.getParentFile();
			// Missing parent folders are created first. If that fails, opening the output stream
			// throws and the failure path runs.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Cancellation is checked once per chunk. Throwing routes it into the catch
					// below, which deletes the partial file.
					if (isCancelled()) {
						throw new CancellationException();
					}
					out.write(buffer, 0, n);
					downloadSize += n;
					// Publishes only when the whole percent changes, so a known length gives at
					// most 101 updates, and an unknown one gives a single update at 0.
					if (getDownloadPercent() != lastPercent) {
						lastPercent = getDownloadPercent();
						publishProgress((int) lastPercent);
					}
				}
				out.flush();
			} finally {
				out.close();
				in.close();
			}
			// With an unknown length, the totals are made equal after a full read, so
			// getDownloadPercent reports 100 in finishDownload.
			if (totalSize <= 0) {
				totalSize = downloadSize;
			}
			return true;
		} catch (Throwable e) {
			FxLog.e("download " + url + ": " + e.getMessage());
			error = e;
			// The partial file is removed so that a failed or cancelled download does not leave a
			// truncated file at the path.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.updateProcess(this);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener == null) {
			return;
		}
		if (result) {
			listener.finishDownload(this);
		} else {
			listener.errorDownload(this, error);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.errorDownload(this, new CancellationException());
		}
	}
}
