/*
 * Opens the mail module's web page with an action code and downloads mail attachments into the
 * download folder. Each navigation method fills an extra map with an action code and its
 * parameters, hands it to PluginBean, then starts the module activity. downloadAttachment runs an
 * AsyncTask that takes the file name from the Content-Disposition header and picks a free file
 * name. It then streams the response body to disk and reports start, success or failure by toast.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.branoro.common.log.FxLog;
import com.branoro.common.util.Base64Util;
import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MailBean extends BaseBean {

	@Bean PluginBean mPluginBean;
	@Bean ApplicationBean applicationBean;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
	}

	public void toMail(Context mContext) {
		// Action "0" carries no parameters. toMailDetail sends "1" with mc_id, and both write
		// overloads send "2". In each case the extras are registered before the activity is
		// started.
		Map<String, String> extra = new HashMap<>();
		extra.put("action", "0");
		mPluginBean.createExtra(extra);
		goToModuleWeb(mContext);
	}

	public void toMailDetail(Context mContext, String mcId) {
		Map<String, String> extra = new HashMap<>();
		extra.put("action", "1");
		extra.put("mc_id", mcId);
		mPluginBean.createExtra(extra);
		goToModuleWeb(mContext);
	}

	/**
	 * Sends action "2" with both addresses; the overload below leaves out "to".
	 */
	public void write(Context mContext, String from, String to) {
		Map<String, String> extra = new HashMap<>();
		extra.put("action", "2");
		extra.put("from", from);
		extra.put("to", to);
		mPluginBean.createExtra(extra);
		goToModuleWeb(mContext);
	}

	public void write(Context mContext, String from) {
		Map<String, String> extra = new HashMap<>();
		extra.put("action", "2");
		extra.put("from", from);
		mPluginBean.createExtra(extra);
		goToModuleWeb(mContext);
	}

	private void goToModuleWeb(Context mContext) {
		mContext.startActivity(IntentBuilder.buildModuleWeb("main", "com.branoro.mail"));
	}

	public void downloadAttachment(final String attachmentUrl, final String userAgent, final String contentDisposition) {
		// The task is created and started on the calling thread. AsyncTask requires this to be the
		// main thread, where onPreExecute and onPostExecute also run.
		AsyncTask<String, Void, Boolean> mDownloadTask = new AsyncTask<String, Void, Boolean>() {

			private String mFileName;
			private File mRealFile;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The name is resolved before the request so that the start toast can show it.
				mFileName = getRemoteFileName(contentDisposition);
				applicationBean.showToast(String.format(context.getString(R.string.attachment_download_begin), mFileName));
			}

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(attachmentUrl);
					conn = (HttpURLConnection)url.openConnection();
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.addRequestProperty("User-Agent", userAgent);
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Accept-Encoding", "identity");
					// The WebView's cookies for this URL are sent along, so the download uses the
					// same login session as the mail page.
					conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(attachmentUrl));
					conn.connect();

					File downloadDir = new File(com.branoro.common.config.URL.DOWNLOAD_FILES_PATH);
					if (!downloadDir.exists()) {
						downloadDir.mkdirs();
					}
					String actualFileName = downloadDir.getPath() + File.separator + mFileName;
					actualFileName = chooseUniqueFilename(actualFileName);
					mRealFile = new File(actualFileName);
					// The file is created before the response code is checked, which reserves the
					// name. If the status is not 200 or the copy fails, the file is deleted
					// further down.
					mRealFile.createNewFile();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(mRealFile);
						try {
							byte[] buff = new byte[1024];
							int len;
							while ((len = is.read(buff)) != -1) {
								fos.write(buff, 0, len);
							}
							fos.flush();
						} finally {
							fos.close();
							is.close();
						}
						// An empty body counts as a failure.
						if (mRealFile != null && mRealFile.exists() && mRealFile.length() > 0) {
							result = true;
						}
					}
				} catch (MalformedURLException e) {
					FxLog.e(e.getMessage());
				} catch (IOException e) {
					FxLog.e(e.getMessage());
				} catch (Exception e) {
					FxLog.e(e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A failed download leaves no file behind.
				if (!result && mRealFile != null) {
					mRealFile.delete();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					String successInfo = String.format(context.getString(R.string.attachment_download_successfully),
							mFileName, mRealFile.getPath());
					applicationBean.showToast(successInfo);
				} else {
					String failInfo = String.format(context.getString(R.string.attachment_download_failed), mFileName);
					applicationBean.showToast(failInfo);
				}
			}
		};
		mDownloadTask.execute();
	}

	/**
	 * Example: attachment; filename="report.pdf" gives report.pdf, because the text after the
	 * first '=' is trimmed and its surrounding quotes removed. A value wrapped as =?UTF8?B?...?=
	 * is Base64-decoded as UTF-8, and a decoding error keeps the raw value. Headers that do not
	 * start with "attachment;" give UnKnownFile.
	 */
	private String getRemoteFileName(String contentDisposition) {
		String fileName = "UnKnownFile";
		if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.startsWith("attachment;")) {
			fileName = contentDisposition.substring(contentDisposition.indexOf("=") + 1).trim();
			if (fileName.length() > 1 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
				fileName = fileName.substring(1, fileName.length() - 1);
			}
			if (TextUtils.isEmpty(fileName)) {
				fileName = "UnKnownFile";
			} else {
				try {
					if (fileName.startsWith("=?UTF8?B?") && fileName.endsWith("?=")) {
						String base64Str = fileName.substring(fileName.indexOf("=?UTF8?B?") + "=?UTF8?B?".length(), fileName.lastIndexOf("?="));
						fileName = new String(Base64Util.decode(base64Str), "UTF-8");
					}
				} catch (Exception e) {
					FxLog.e(e.getMessage());
				}
			}
			// Only the last path segment is kept, e.g. dir/a.txt becomes a.txt. Names that reduce
			// to empty, "." or ".." fall back to UnKnownFile.
			fileName = new File(fileName).getName();
			if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
				fileName = "UnKnownFile";
			}
		}
		return fileName;
	}

	/**
	 * Example: if /d/a.pdf exists, /d/a-1.pdf is tried next. The index then grows by a random step
	 * from 1 to magnitude. The first nine tries are therefore a-1 to a-9, and later tries spread
	 * out in steps that widen tenfold each round.
	 */
	private String chooseUniqueFilename(String preciseName) {
		// names without an extension keep the whole name and get an empty extension
		int dotIndex = preciseName.lastIndexOf(".");
		if (dotIndex < 0) {
			dotIndex = preciseName.length();
		}
		String filename = preciseName.substring(0, dotIndex);
		String extension = preciseName.substring(dotIndex);
		String newFullName = filename + extension;
		if (!new File(newFullName).exists()) {
			return newFullName;
		}
		filename = filename + FILENAME_SEQUENCE_SEPARATOR;
		int index = 1;
		for (int magnitude = 1; magnitude < Integer.MAX_VALUE; magnitude *= 10) {
			for (int iteration = 0; iteration < 9; iteration++) {
				newFullName = filename + index + extension;
				if (!new File(newFullName).exists()) {
					return newFullName;
				}
				index += random.nextInt(magnitude) + 1;
			}
		}
		return newFullName;
	}

	/**
	 * Seeded from uptime and shared by every call to chooseUniqueFilename.
	 */
	private static final Random random = new Random(SystemClock.uptimeMillis());
	private static final String FILENAME_SEQUENCE_SEPARATOR = "-";
}
