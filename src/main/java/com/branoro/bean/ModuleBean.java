/*
 * Manages installable modules: it downloads each module's zip, unpacks it, reports installs and
 * uninstalls to the server, and saves each outcome in the module table, along with favorites and
 * their order. install and upgrade start a DownloadTask whose listener writes an in-progress
 * moduleType and then calls unZip. unZip's result goes to unZipSuccess or unZipFail, which call
 * the *Db methods to save the final moduleType and post EventBus events for the UI. uninstall
 * deletes files in an AsyncTask and then reports through moduleUnstallRest. downloadMap and
 * uninstallMap, keyed by identifier, hold tasks in flight so a repeat request for the same module
 * is skipped.
 */
package com.branoro.bean;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileCopeTool;
import com.branoro.core.R;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleHistoryDao;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.request.FavoriteRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.task.UnZipTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * [模块操作]<br/>
 * 入库<br/>
 * 下载<br/>
 * 解压<br/>
 * 安装<br/>
 * 卸载<br/>
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleBean extends BaseBean {

	@Bean
	ApplicationBean applicationBean;
	@Bean
	ModuleDao moduleDao;
	@Bean
	MdRestErrorHandler mdRestErrorHandler;
	@Bean
	RyConfigBean configBean;
	@Bean
	ModuleHistoryDao moduleHistoryDao;
	/**
	 * Single-thread pool shared by download and uninstall tasks on Honeycomb and later, so those
	 * tasks run one after another; shutDown sets it to null and getExecutor creates it again.
	 */
	private ExecutorService executor;
	/**
	 * Identifier to running DownloadTask; an entry is added in preDownload and removed in
	 * finishDownload or errorDownload.
	 */
	private HashMap<String, AsyncTask> downloadMap = null;
	/**
	 * Identifier to running uninstall task; the entry is added in onPreExecute and removed in
	 * onPostExecute.
	 */
	private HashMap<String, AsyncTask> uninstallMap = null;

	@AfterInject
	@Override
	protected void afterInject() {
		super.afterInject();
		executor = Executors.newSingleThreadExecutor();
		downloadMap = new HashMap<String, AsyncTask>();
		uninstallMap = new HashMap<String, AsyncTask>();
	}

	/**
	 * 解压
	 * 
	 * @param module
	 * @param oldModuleType
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void unZip(final ModuleInfo module, final int oldModuleType, final boolean isUpgrade) {
		// For an upgrade the task unpacks the entry looked up by identifier, which holds the newer
		// data. The callbacks still receive the passed module, so its row is the one that gets
		// updated.
		ModuleInfo newModule = getApplication().getAppBean().getModuleByIdentifier(module.getIdentifier());
		UnZipTask unZipTask = new UnZipTask(context, isUpgrade ? newModule : module) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					unZipSuccess(module, oldModuleType, isUpgrade);
				} else {
					unZipFail(module, oldModuleType, isUpgrade);
				}
			}
		};
		// Only the result is handled here; unZipSuccess and unZipFail are @Background, so their
		// file, database and network work runs off the UI thread.
		unZipTask.execute();
	}

	/**
	 * 解压成功,更新module的状态并copy文件
	 */
	@Background
	public void unZipSuccess(final ModuleInfo module, final int oldModuleType, boolean isUpgrade) {
		// Copies the unpacked files for this identifier before any report or database write, on
		// every branch.
		FileCopeTool.copyFile(module.getIdentifier());
		// For these package types, and with no user JID or when not logged in, no install report is
		// sent to the server and success is recorded locally right away.
		if (isExceptPackageType() || TextUtils.isEmpty(configBean.getConfiguration().getUserJid()) || !getApplication().isLogin()) { // 离线状态下不需要调用模块上报接口
			if (isUpgrade) {
				updateSuccessDb(module);
			} else {
				installSuccessDb(module);
			}
			// Progress 100 is posted before the change event, so listeners see the bar complete
			// and then refresh the module.
			EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, 100));
			EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
		} else {
			// The stored session key goes with the install report, and
			// mdRestErrorHandler.checkResult alone decides whether the report counts as a success.
			String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
			BaseResult result = getApplication().getRestClient()
					.getModuleInstall(URL.APPKEY, module.getIdentifier(), getApplication().getUid(), sessionKey);
			if (mdRestErrorHandler.checkResult(result)) {
				if (isUpgrade) {
					updateSuccessDb(module);
				} else {
					installSuccessDb(module);
				}
				EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, 100));
				EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
			} else {
				// A rejected report rolls moduleType back to the value captured before the
				// download. The unpacked files are not removed on this branch.
				if (isUpgrade) {
					updateFailDb(module, oldModuleType);
				} else {
					installFailDb(module, oldModuleType);
				}
				EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
			}
		}
	}

	/**
	 * 解压失败
	 */
	@Background
	void unZipFail(final ModuleInfo module, final int oldModuleType, boolean isUpgrade) {
		// Removes both the unpacked directory and the zip, so getAutoDownloadModuleLocal will not
		// find the zip and will download it again.
		FileCopeTool.delAllFile(URL.getModulePath(module.getIdentifier()));
		FileCopeTool.deleteFile(URL.getModuleZipPath(module.getIdentifier(), module.getVersion()));
		if (isUpgrade) {
			updateFailDb(module, oldModuleType);
		} else {
			installFailDb(module, oldModuleType);
		}
		EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
	}

	/**
	 * 安装失败
	 * @param module
	 * @param oldModuleType
	 */
	void installFailDb(ModuleInfo module, int oldModuleType) {
		// Writes only the moduleType column, set back to the value the caller captured; a
		// SQLException is printed and ignored, so the in-memory module keeps the new value either
		// way.
		try {
			module.setModuleType(oldModuleType);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("moduleType", module.getModuleType());
			moduleDao.update(module.getId(), map);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if (isExceptPackageType()) {

		}
	}

	/**
	 * 安装成功
	 * @param module
	 */
	void installSuccessDb(ModuleInfo module) {
		// Sets moduleType 2 and installed true in both the object and the row; the toast is
		// skipped for the package types that isExceptPackageType lists.
		try {
			module.setModuleType(2);
			module.setInstalled(true);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("moduleType", module.getModuleType());
			map.put("installed", module.isInstalled());
			moduleDao.update(module.getId(), map);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if (isExceptPackageType()) {

		} else {
			applicationBean.showToast(String.format(context.getString(R.string.tips_module_install_success), module.getName()));
		}
	}

	/**
	 * 更新失败
	 * @param module
	 * @param oldModuleType
	 */
	void updateFailDb(final ModuleInfo module, final int oldModuleType) {
		// Unlike the other *Db methods, this shows its toast for every package type.
		try {
			module.setModuleType(oldModuleType);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("moduleType", module.getModuleType());
			moduleDao.update(module.getId(), map);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		applicationBean.showToast(String.format(context.getString(R.string.tips_module_update_fail), module.getName()));
	}

	/**
	 * 更新成功
	 * @param module
	 */
	void updateSuccessDb(final ModuleInfo module) {
		// Marks the module installed with type 2. If the module is updatable and the app bean has
		// an entry for its identifier, it copies build and version from that entry and clears
		// updatable. Example: a row at build 3 with the entry at build 4 ends with build 4 and
		// updatable false.
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			module.setModuleType(2);
			module.setInstalled(true);
			map.put("moduleType", module.getModuleType());
			map.put("installed", module.isInstalled());
			if (module.isUpdatable()) {
				ModuleInfo newModule = getApplication().getAppBean().getModuleByIdentifier(module.getIdentifier());
				if (newModule != null) {
					module.setUpdatable(false);
					module.setBuild(newModule.getBuild());
					module.setVersion(newModule.getVersion());
					map.put("updatable", module.isUpdatable());
					map.put("build", module.getBuild());
					map.put("version", module.getVersion());
				}
			}
			moduleDao.update(module.getId(), map);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if (isExceptPackageType()) {

		} else {
			applicationBean.showToast(String.format(context.getString(R.string.tips_module_update_success), module.getName()));
		}
	}

	/**
	 * 卸载成功
	 * @param module
	 */
	void unstallSuccessDb(ModuleInfo module) {
		// Resets the row to type 0 with installed and updatable false, then deletes this module's
		// history rows. A failure in either step skips the rest of the try block.
		try {
			module.setModuleType(0);
			module.setUpdatable(false);
			module.setInstalled(false);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("moduleType", module.getModuleType());
			map.put("installed", module.isInstalled());
			map.put("updatable", module.isUpdatable());
			moduleDao.update(module.getId(), map);
			moduleHistoryDao.deleteForModuleId(module.getId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (isExceptPackageType()) {

		} else {
			applicationBean.showToast(String.format(context.getString(R.string.tips_module_uninstall_success), module.getName()));
		}
	}

	/**
	 * 卸载失败
	 * @param module
	 * @param oldModuleType
	 */
	void unstallFail(ModuleInfo module, int oldModuleType) {
		// Restores the type captured before uninstall started.
		try {
			module.setModuleType(oldModuleType);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("moduleType", module.getModuleType());
			moduleDao.update(module.getId(), map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (isExceptPackageType()) {

		} else {
			applicationBean.showToast(String.format(context.getString(R.string.tips_module_uninstall_fail), module.getName()));
		}
	}

	/**
	 * 下载+解压
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void install(final ModuleInfo module) {
		// A null module is ignored with no event posted.
		if (module != null) {
			// Captured before preDownload overwrites moduleType, so the failure handlers can put
			// this value back.
			final int oldModuleType = module.getModuleType();
			DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

				@Override
				public void updateProcess(DownloadTask downloadTask) {
					EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));
				}

				@Override
				public void preDownload(DownloadTask downloadTask) {
					// Saves moduleType 1 before bytes arrive; a database error is only logged and
					// the download continues.
					try {
						module.setModuleType(1);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("moduleType", module.getModuleType());
						moduleDao.update(module.getId(), map);
					} catch (Exception e) {
						FxLog.e(e.getMessage());
					}
					// From this point, repeat install or upgrade calls for this identifier are
					// skipped by the containsKey check below.
					downloadMap.put(module.getIdentifier(), downloadTask);
					EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));
				}

				@SuppressWarnings("unchecked")
				@Override
				public void finishDownload(DownloadTask downloadTask) {
					// unZip is @UiThread with REUSE: it runs at once if already on the UI thread
					// and is posted otherwise. It only starts the task, so the progress event
					// below goes out before unpacking ends.
					unZip(module, oldModuleType, false);
					EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));
					downloadMap.remove(module.getIdentifier());
				}

				@Override
				public void errorDownload(DownloadTask downloadTask, Throwable error) {
					// Restores the old type and removes the map entry, so a later install can try
					// again.
					installFailDb(module, oldModuleType);
					EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
					downloadMap.remove(module.getIdentifier());
				}
			};

			try {
				if (!downloadMap.containsKey(module.getIdentifier())) {
					DownloadTask downloadTask = new DownloadTask(context, module, downloadTaskListener);
					// On Honeycomb and later the task runs on the shared single-thread executor.
					// Older versions use execute().
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						downloadTask.executeOnExecutor(getExecutor());
					} else {
						downloadTask.execute();
					}
				}
			} catch (Exception e) {
				FxLog.e(e.getMessage());
			}
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void upgrade(final ModuleInfo module) {
		if (module != null) {
			FxLog.i("module upgrade:" + module.toString());
			final int oldModuleType = module.getModuleType();
			// The download uses this looked-up entry, which holds the newer version, while every
			// callback updates the passed module. If no entry exists, upgrade does nothing.
			ModuleInfo downloadModule = getApplication().getAppBean().getModuleByIdentifier(module.getIdentifier());
			if (downloadModule != null) {
				DownloadTaskListener downloadTaskListener = new DownloadTaskListener() {

					@Override
					public void updateProcess(DownloadTask downloadTask) {
						EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));
					}

					@Override
					public void finishDownload(DownloadTask downloadTask) {
						unZip(module, oldModuleType, true);
						EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));
						downloadMap.remove(module.getIdentifier());
					}

					@Override
					public void preDownload(DownloadTask downloadTask) {
						try {
							// Upgrades write moduleType 5 here, where install writes 1.
							module.setModuleType(5);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("moduleType", module.getModuleType());
							moduleDao.update(module.getId(), map);
						} catch (Exception e) {
							FxLog.e(e.getMessage());
						}
						downloadMap.put(module.getIdentifier(), downloadTask);
						EventBus.getDefault().post(new MdEvent.RefreshModuleProgressEvent(module, (int) downloadTask.getDownloadPercent()));

					}

					@Override
					public void errorDownload(DownloadTask downloadTask, Throwable error) {
						// A failed download goes through updateFailDb, so the update-fail toast is
						// shown.
						updateFailDb(module, oldModuleType);
						EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
						downloadMap.remove(module.getIdentifier());
					}
				};

				try {
					if (!downloadMap.containsKey(module.getIdentifier())) {
						DownloadTask downloadTask = new DownloadTask(context, downloadModule, downloadTaskListener);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							downloadTask.executeOnExecutor(getExecutor());
						} else {
							downloadTask.execute();
						}
					}
				} catch (Exception e) {
					FxLog.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * 卸载
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void uninstall(final ModuleInfo module) {
		if (module != null) {
			final int oldModuleType = module.getModuleType();
			// onPreExecute and onPostExecute run on the UI thread and doInBackground runs on the
			// worker; the server report comes only after the files are deleted.
			AsyncTask<String, Integer, Boolean> unstallTask = new AsyncTask<String, Integer, Boolean>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					try {
						module.setModuleType(3);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("moduleType", module.getModuleType());
						moduleDao.update(module.getId(), map);
					} catch (Exception e) {
						FxLog.e(e.getMessage());
					}

					// onPreExecute runs inside execute or executeOnExecutor, so the entry exists
					// before uninstall returns and a second call is skipped.
					uninstallMap.put(module.getIdentifier(), this);
				}

				@Override
				protected Boolean doInBackground(String... param) {
					// Deletes the unpacked directory and the zip for the module's current version;
					// this method returns true in every case.
					FileCopeTool.delAllFile(URL.getModulePath(module.getIdentifier()));
					FileCopeTool.deleteFile(URL.getModuleZipPath(module.getIdentifier(), module.getVersion()));
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						// moduleUnstallRest is @Background, so the network call leaves the UI
						// thread.
						moduleUnstallRest(module, oldModuleType);
					} else {
						unstallFail(module, oldModuleType);
						EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
					}
					uninstallMap.remove(module.getIdentifier());
				}
			};

			// Skips the call when an uninstall for this identifier is still registered.
			if (!uninstallMap.containsKey(module.getIdentifier())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					unstallTask.executeOnExecutor(getExecutor());
				} else {
					unstallTask.execute();
				}
			}
		}
	}

	/**
	 * 卸载rest
	 */
	@Background
	public void moduleUnstallRest(ModuleInfo module, int oldModuleType) {
		// Makes the server call and the database update only when a user JID is set. With an empty
		// JID, no method writes to the row and no event is posted.
		if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
			String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
			BaseResult result = getApplication().getRestClient().getModuleUnstall(URL.APPKEY, module.getIdentifier(), getApplication().getUid(),
					sessionKey);
			// On success the row is reset and a change event is posted; on rejection the type
			// captured before uninstall is restored and a fail event is posted.
			if (mdRestErrorHandler.checkResult(result)) {
				FxLog.i("moduleUnstallRest:" + result.toString());
				unstallSuccessDb(module);
				EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
			} else {
				unstallFail(module, oldModuleType);
				EventBus.getDefault().post(new MdEvent.RefreshModuleFailEvent(module));
			}
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void favorite(final ModuleInfo module) {
		// Toggles on the current flag; both targets are @Background, so the REST call runs off the
		// UI thread.
		if (!module.isFavorited()) {
			addFavorite(module);
		} else {
			delFavorite(module);
		}
	}

	/**
	 * Not annotated, so it runs on the caller's thread, including the REST call. The request lists
	 * only modules not yet favorited, but a success marks every module in the list as favorited
	 * and posts one change event for each.
	 */
	void favoriteBatch(final List<ModuleInfo> modules) {
		if (modules.size() != 0) {
			if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
				List<String> addList = new ArrayList<String>();
				for(ModuleInfo m : modules){
					if(!m.isFavorited()){
						addList.add(m.getIdentifier());
					}
				}
				// An empty list yields a zero-length array, and the request is still sent.
				String[] moduleIds = addList.toArray(new String[] {});
				FavoriteRequest request = new FavoriteRequest();
				request.setUsername(getApplication().getUid());
				request.setAppKey(URL.APPKEY);
				request.setModules(moduleIds);

				String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
				BaseResult result = getApplication().getRestClient().addFavorite(request, sessionKey);
				if (mdRestErrorHandler.checkResult(result)) {
					FxLog.i("addFavorite:" + result.toString());
					for(ModuleInfo m : modules){
						favoriteSuccess(m,true);
						EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(m));
					}
				}
			}
		}
	}

	@Background
	public void addFavorite(final ModuleInfo module) {
		if (module != null) {
			FavoriteRequest request = new FavoriteRequest();
			request.setUsername(getApplication().getUid());
			request.setAppKey(URL.APPKEY);
			request.setModules(new String[] { module.getIdentifier() });

			if (getApplication().getUid().equals("-1")) { // 未登陆用户只保存在本地数据库
				favoriteSuccess(module, true);
				EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
			} else if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
				String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
				BaseResult result = getApplication().getRestClient().addFavorite(request, sessionKey);
				if (mdRestErrorHandler.checkResult(result)) {
					FxLog.i("addFavorite:" + result.toString());
					favoriteSuccess(module, true);
					EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
				}
			}
		}
	}

	@Background
	public void delFavorite(final ModuleInfo module) {
		if (module != null) {
			FavoriteRequest request = new FavoriteRequest();
			request.setUsername(getApplication().getUid());
			request.setAppKey(URL.APPKEY);
			request.setModules(new String[] { module.getIdentifier() });

			// Same local-only rule as addFavorite, clearing the flag instead.
			if (getApplication().getUid().equals("-1")) {
				favoriteSuccess(module, false);
				EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
			} else if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
				String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
				BaseResult result = getApplication().getRestClient().delFavorite(request, sessionKey);
				if (mdRestErrorHandler.checkResult(result)) {
					FxLog.i("delFavorite:" + result.toString());
					favoriteSuccess(module, false);
					EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent(module));
				}
			}
		}
	}

	/**
	 * 添加/移除常用后数据库变化
	 * 
	 * @param module
	 * @param isFavorited
	 */
	public void favoriteSuccess(final ModuleInfo module, boolean isFavorited) {
		// Sets favTime to the current epoch milliseconds on both add and remove, then writes only
		// the favorited and favTime columns.
		try {
			module.setFavorited(isFavorited);
			module.setFavTime(Calendar.getInstance().getTime().getTime());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("favorited", module.isFavorited());
			map.put("favTime", module.getFavTime());
			moduleDao.update(module.getId(), map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动下载
	 */
	public void getAutoDownloadModule() {
		// The loop sits in finally, so when the query throws, result stays null and nothing is
		// installed.
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoDownload();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() > 0) {
				for (ModuleInfo m : result) {
					install(m);
				}
			}
		}
	}

	/**
	 * 自动解压(本地已有安装包则解压,否则下载)
	 */
	public void getAutoDownloadModuleLocal() {
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoDownload();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() > 0) {
				for (ModuleInfo m : result) {
					// Looks for the zip under the module's own identifier and version. If it
					// exists, the download is skipped and the current moduleType is passed as the
					// type to restore on failure.
					File zipFile = new File(URL.getModuleZipPath(m.getIdentifier(), m.getVersion()));
					if (!zipFile.exists()) {
						install(m);
					} else {
						unZip(m, m.getModuleType(), false);
					}

				}
			}
		}
	}

	/**
	 * 自动升级
	 */
	public void getAutoUpdateModule() {
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() > 0) {
				for (ModuleInfo m : result) {
					upgrade(m);
				}
			}
		}
	}

	/**
	 * 自动解压(本地已有安装包则解压,否则下载升级)
	 */
	public void getAutoUpdateModuleLoccal() {
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() > 0) {
				for (ModuleInfo m : result) {
					// Same zip check as getAutoDownloadModuleLocal; a zip found here is unpacked
					// as an upgrade.
					File zipFile = new File(URL.getModuleZipPath(m.getIdentifier(), m.getVersion()));
					if (!zipFile.exists()) {
						upgrade(m);
					} else {
						unZip(m, m.getModuleType(), true);
					}

				}
			}
		}
	}

	/**
	 * 自动收藏
	 */
	public void getAutoFavModule() {
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoFav();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() > 0) {
				// favoriteBatch runs on this thread, so its network call happens here.
				favoriteBatch(result);
			}
		}
	}

	/**
	 * 自动打开
	 */
	public void getAutoShowModule() {
		List<ModuleInfo> result = null;
		try {
			result = moduleDao.queryForAutoShow();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (result != null && result.size() == 1) { // 有多个待展示模块 不传递打开
				ModuleInfo item = result.get(0);
				if (item != null) {
					// Opens the "main" page of the one module. FLAG_ACTIVITY_NEW_TASK is needed
					// when an activity is started from a context that is not an Activity.
					Intent i = IntentBuilder.buildModuleWeb("main", item.getIdentifier());
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(i);
				}
			}
		}

	}

	/**
	 * 常用模块排序
	 * 
	 * @param modules
	 */
	@Background
	public void sortFavorite(List<ModuleInfo> modules) {
		// Runs only when a user JID is set. It clears the stored order, gives list positions 1 to
		// n in order (A, B, C become 1, 2, 3), saves each whole object, and sends the identifiers
		// in that order.
		if (!TextUtils.isEmpty((configBean.getConfiguration().getUserJid()))) {
			try {
				moduleDao.clearSort();
			} catch (SQLException e) {
				FxLog.e(e.getMessage());
			}
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < modules.size(); i++) {
				ModuleInfo item = modules.get(i);
				item.setFavSortNum(i + 1);
				try {
					// A failed row update is only logged; the identifier is still added to the
					// request.
					moduleDao.getDao().update(item);
				} catch (SQLException e) {
					FxLog.e(e.getMessage());
				}
				ids.add(item.getIdentifier());
			}
			String[] idsArray = ids.toArray(new String[]{});

			FavoriteRequest request = new FavoriteRequest();
			request.setAppKey(URL.APPKEY);
			request.setUsername(getApplication().getUid());
			request.setModules(idsArray);
			if (!TextUtils.isEmpty((configBean.getConfiguration().getUserJid()))) {
				String sessionKey = configBean.getConfiguration().getString("user_sessionkey");
				BaseResult result = getApplication().getRestClient().sortFavorite(request, sessionKey);
				if (mdRestErrorHandler.checkResult(result)) {
					FxLog.i("sortFavorite:" + result.toString());
				}
			}
		}
	}

	private Executor getExecutor() {
		// Creates a new single-thread pool when shutDown has cleared the field, so tasks started
		// after shutDown still have an executor.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}

	/**
	 * shutdownNow interrupts running tasks and drops queued ones. The maps are cleared only when
	 * an executor existed, so stale entries would stay after a second call.
	 */
	public void shutDown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
			downloadMap.clear();
			uninstallMap.clear();
		}
	}

	/**
	 * True for four package types. For these, unZipSuccess skips the install report, and most
	 * success and failure toasts are not shown.
	 */
	private boolean isExceptPackageType() {
		switch (getApplication().getPackType()) {
		case HOME:
		case FINANCE:
		case ANNTO_SHIPPER:
		case ANNTO:
			return true;
		default:
			return false;
		}
	}
}
