package com.branoro.common.download;

/**
 * 下载过程回调, called on the main thread.
 */
public interface DownloadTaskListener {

	void updateProcess(DownloadTask task);

	void preDownload(DownloadTask task);

	void finishDownload(DownloadTask task);

	/**
	 * Reports a failed download together with the throwable that stopped it.
	 */
	void errorDownload(DownloadTask task, Throwable error);
}
