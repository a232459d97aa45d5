/*
 * Hosts a Cordova web view inside an annotation-generated fragment and loads one of three sources
 * picked by the "from" argument: a locally installed module's index.html, a plain URL, or a debug
 * copy of a module. afterViews configures the view, registers a download-complete receiver that
 * onDestroy unregisters, loads the page and starts a background upgrade check. Every navigation
 * passes through overrideUrlLoading, which turns marker URLs into exit, file download or
 * module-launch actions. Module install progress arrives through onEventMainThread callbacks that
 * update a loading label and load the page once the module is ready. The upgrade check shows a
 * dialog, downloads the APK behind a progress dialog and hands it to the installer.
 */
package com.branoro.open.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.bean.ApplicationBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.MailBean;
import com.branoro.bean.ModuleBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.FileCopeTool;
import com.branoro.common.util.FileIntent;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleHistoryDao;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.ModuleInfo;
import com.branoro.model.VersionInfo;
import com.branoro.open.OpenApplication;
import com.branoro.open.R;
import com.branoro.open.activity.SplashActivity;
import com.branoro.plugin.MideaCommonListener;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.request.MonitorRequest;
import com.branoro.rest.result.BaseResult;
import com.branoro.rest.result.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

@EFragment(R.layout.fragment_module_web)
public class ModuleWebFragment extends CordovaFragment implements MideaCommonListener {
  @App
  OpenApplication application;
  @Bean
  PluginBean pluginBean;
  @Bean
  ApplicationBean applicationBean;
  @SystemService
  LayoutInflater inflater;
  @Bean
  ModuleBean moduleBean;
  /**
   * Tapping the fl_container view ends the activity through endActivity, the same path exit()
   * takes.
   */
  @Click(R.id.fl_container)
  void clickFloat() {
    endActivity();
  }

  @Bean
  ModuleDao moduleDao;
  @Bean
  MailBean mMailBean;
  @Bean
  PluginBean mPluginBean;
  @Bean
  ModuleHistoryDao moduleHistoryDao;
  @Bean
  LoginBean mdLogin;
  @FragmentArg("title")
  String title;
  @FragmentArg("url")
  String url;
  @FragmentArg("identifier")
  String identifier;
  @Bean
  MdRestErrorHandler mdRestErrorHandler;
  @FragmentArg("isShare")
  boolean isShare;//分享
  @FragmentArg("from")
  String from;
  /**
   * Set to true only after loadModuleWebInit has started loading a module page.
   */
  private boolean isLoad;
  /**
   * Set by loadModuleWeb from the database. It stays null for the "web" and "debug" flows, so
   * umengEvent, monitor and the module event handlers do nothing in those flows.
   */
  private ModuleInfo mModuleInfo;

  @ViewById(R.id.container)
  RelativeLayout container;
  @ViewById(R.id.loading_tv)
  TextView loading_tv;

  @AfterViews
  void afterViews() {
    // Runs first because every later step uses appView.
    super.init();
    // The custom client routes each navigation through overrideUrlLoading and hides the splash
    // when a page finishes loading.
    CordovaWebViewClient webViewClient = new SpecialIceCreamCordovaWebViewClient(this, appView);
    if (webViewClient != null) {
      appView.setWebViewClient(webViewClient);
      webViewClient.setWebView(appView);
    }

    WebSettings webSettings = appView.getSettings();
    // With an identifier, the database and app cache live under that module's own path, so modules
    // do not share web storage. Without one, the default paths apply.
    if (!TextUtils.isEmpty(identifier)) {
      webSettings.setDatabasePath(URL.getModulePath(identifier));
      webSettings.setAppCachePath(URL.getModulePath(identifier));
    }
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);

    //针对部分指定模块进行DownLoadListener设置
    if (isSpecialWeb(identifier)) {
      setSpecialDownloadListener();
    }

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // This receiver must be unregistered in onDestroy. It reacts only to the download whose id
    // matches downloadId.
    getActivity().registerReceiver(receiver, intentFilter);
    handleData();
    // Clears any fullscreen flag the host window may carry, so the module page shows with the
    // status bar.
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    container.addView(appView, new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Annotated @Background, so the version request runs off the UI thread and does not delay the
    // page load above.
    checkForUpgrade();
  }

  /**
   * Chooses the loader from the "from" argument. Any other value, including null, loads nothing.
   * RefreshModuleLoadEvent calls this again to retry the same choice.
   */
  public void handleData() {
    if ("main".equals(from)) {
      loadModuleWeb(identifier);
    } else if ("web".equals(from)) {
      loadUrlWeb();
    } else if ("debug".equals(from)) {
      loadDebugWeb(identifier);
    }
  }

  private boolean isSpecialWeb(String identifier){
    return !TextUtils.isEmpty(identifier)
            && ("com.branoro.mail".equals(identifier)
            ||"com.branoro.mip.todo".equals(identifier)
            ||"com.branoro.mip.schedule".equals(identifier));
  }

  /**
   * Replaces the web view's download handling, so a download starting in these pages passes its
   * URL, user agent and content disposition to the mail bean.
   */
  private void setSpecialDownloadListener(){
    appView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mMailBean.downloadAttachment(url,userAgent,contentDisposition);
      }
    });
  }

  private boolean overrideUrlLoading(String url){
    if (!TextUtils.isEmpty(url)) {
      if(url.equalsIgnoreCase("http://mc_exit//")) {
        exit();
        return true;
      } else if (url.toLowerCase().contains("mc_open_file")) {
        String tagOpenFile = "mc_open_file";
        String fileUrl = url.substring(url.toLowerCase().indexOf(tagOpenFile) + tagOpenFile.length() + 1);
        downloadFile(fileUrl);
        return true;
      } else if (url.toLowerCase().contains("mc_widget_identifier")) {
        // The target identifier is read from the URL's extras, and the same fragment type is
        // opened again in "main" mode for that module.
        String identifier = mPluginBean.getUrlExtras(url).optString("mc_widget_identifier");
        startActivity(IntentBuilder.buildModuleWeb("main",identifier));
        return true;
      }
    }
    return false;
  }

  @Override
  public void onDestroy() {
    FxLog.d(TAG, "onDestroy");
    // Teardown order matters: appView is removed from container before it is destroyed, and the
    // receiver registered in afterViews is released last.
    super.onDestroy();
    pluginBean.shakeStop();
    container.removeAllViews();
    appView.removeAllViews();
    appView.destroy();
    if (receiver != null) {
      getActivity().unregisterReceiver(receiver);
    }
  }

  /**
   * An empty identifier only shows a toast. A SQLException leaves mModuleInfo unchanged, which is
   * null on the first call, and then nothing loads.
   */
  private void loadModuleWeb(String identifier) {
    if (TextUtils.isEmpty(identifier)) {
      applicationBean.showToast("\u6a21\u5757\u53c2\u6570\u4e0d\u5bf9");
      return;
    }
    try {
      mModuleInfo = moduleDao.queryForIdentifier(identifier);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    if (mModuleInfo != null) {
      boolean isfileExist = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
      // When the module files are missing, an install starts only if the module is in neither the
      // auto-download nor the auto-update queue, which avoids starting the same install twice. The
      // page is loaded later by the RefreshModuleChangeEvent handler.
      if (!isfileExist) {
        try {
          List<ModuleInfo> autoDownloadList = moduleDao.queryForAutoDownload();
          List<ModuleInfo> autoUpdateList = moduleDao.queryForAutoUpdate();
          if (!autoDownloadList.contains(mModuleInfo)&&!autoUpdateList.contains(mModuleInfo)) {
            moduleBean.install(mModuleInfo);
          }
        } catch (SQLException e) {
          FxLog.e(e.getMessage());
        }
      } else {
        loadModuleWebInit(identifier);
      }
    }

  }

  /**
   * Checks for index.html again, because the change event can call this after an install. It loads
   * the page, bumps the module's history count and reports a "login" to the monitor service. Any
   * failure in the first two steps is only logged. If the file is absent, the screen exits.
   */
  private void loadModuleWebInit(String identifier) {
    boolean isfileExist = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
    //加载内置本地url
    if (isfileExist) {
      try {
        super.loadUrl(URL.getSDFile(identifier));
      } catch (Exception e) {
        FxLog.e(e.getMessage());
      }
      //模块历史更新
      try {
        moduleHistoryDao.increaseCount(mModuleInfo);
      } catch (Exception e) {
        FxLog.e(e.getMessage());
      }
      monitor(true);
      isLoad = true;
    } else {
      exit();
    }
  }

  /**
   * Always returns false, so this fragment consumes no menu selection.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return false;
  }

  /**
   * An empty "url" argument closes the screen rather than showing a blank view.
   */
  private void loadUrlWeb() {
    if (!TextUtils.isEmpty(url)) {
      try {
        super.loadUrl(url);
      } catch (Exception e) {
        FxLog.e(e.getMessage());
      }
    } else {
      exit();
    }

  }

  /**
   * Uses the same index.html check as the main flow but skips the database, so no history or
   * monitoring is recorded. FileCopeTool.copyFile runs for the identifier before the page loads.
   */
  private void loadDebugWeb(String identifier) {
    boolean isfileExist = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
    //加载内置本地url
    if (isfileExist) {
      FileCopeTool.copyFile(identifier);
      try {
        super.loadUrl(URL.getSDFile(identifier));
      } catch (Exception e) {
        FxLog.e(e.getMessage());
      }
    } else {
      exit();
    }
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void showMenu() {
    FxLog.d(TAG, "showMenu");
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void showTitle() {
    FxLog.d(TAG, "showTitle");
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void hideTitle() {
    FxLog.d(TAG, "hideTitle");
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void goBack() {
    FxLog.d(TAG, "goBack");
    // backHistory returns false when there is nothing to go back to. In that case the back request
    // closes the screen instead.
    if (!appView.backHistory()) {
      exit();
    }
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void logout() {
    FxLog.d(TAG, "logout");
    // Clears the session through the login bean first, then opens the login screen with no extra
    // arguments.
    mdLogin.doLogout();
    getActivity().startActivity(IntentBuilder.buildLogin(null, null));
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void showFloat() {
  }

  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void hideFloat() {
  }

  @Override
  public void umengEvent(HashMap<String, String> attributes, int eventCounter) {
    if (mModuleInfo != null && attributes != null && attributes.size() > 0) {
      // Requires a loaded module and a non-empty attribute map. The event id is the identifier
      // with dots turned into underscores, so "a.b.c" is reported as "a_b_c".
      MobclickAgent.onEventValue(getActivity(), mModuleInfo.getIdentifier().replace(".", "_"), attributes, eventCounter);
    }
  }

  @Override
  public void h5LoginCallBack(String type) {
  }


  @Override
  @UiThread(propagation = UiThread.Propagation.REUSE)
  public void exit() {
    FxLog.d(TAG, "exit");
    endActivity();
  }

  /**
   * Runs in the background and sends nothing unless a module is loaded, a user jid is configured
   * and the application reports a login. The flag picks the "login" or "logout" action. The
   * session key comes from configuration, and a passing result is only logged.
   */
  @Background
  void monitor(boolean login) {
    if (mModuleInfo != null && !TextUtils.isEmpty(configuration.getUserJid())) {
      String sessionkey = configuration.getString("user_sessionkey");
      if (application.isLogin()) {
        MonitorRequest monitorRequest = new MonitorRequest();
        monitorRequest.setUsername(application.getUid());
        monitorRequest.setIdentifier(mModuleInfo.getIdentifier());
        monitorRequest.setWidgetVersion(mModuleInfo.getVersion());
        monitorRequest.setAppKey(URL.APPKEY);
        monitorRequest.setAppVersion(URL.APP_VERSION);
        monitorRequest.setPlatform("android");
        monitorRequest.setAction(login ? "login" : "logout");
        BaseResult baseResult = application.getRestClient().monitorWidget(monitorRequest, sessionkey);
        if (mdRestErrorHandler.checkResult(baseResult)) {
          FxLog.d("monitor Identifier:" + mModuleInfo.getIdentifier() + " Version:" + mModuleInfo.getVersion());
        }
      }
    }
  }

  public void onEventMainThread(MdEvent.RefreshModuleChangeEvent event) {
    // Fires when an install or update finishes. Only an event for the module shown here hides the
    // progress label and loads the page.
    if (mModuleInfo != null && event.getModule() != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
      loading_tv.setVisibility(View.GONE);
      loadModuleWebInit(mModuleInfo.getIdentifier());
    }
  }

  public void onEventMainThread(MdEvent.RefreshModuleLoadEvent event) {
    handleData();
  }

  public void onEventMainThread(MdEvent.RefreshModuleProgressEvent event) {
    if (mModuleInfo != null && event.getModule() != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
      // The label joins the loading text with the percent, so a progress of 40 shows the loading
      // string followed by "40%".
      loading_tv.setText(getString(R.string.loading) + event.getProgress() + "%");
      loading_tv.setVisibility(View.VISIBLE);
    }

  }

  public void onEventMainThread(MdEvent.RefreshModuleFailEvent event) {
    if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
    }
  }

  /**
   * 下载文件
   *
   * @param url
   */
  private void downloadFile(String url) {
    // Saves the file in the public Downloads folder under the URL's last path segment, so
    // ".../files/report.pdf" becomes "report.pdf". Cookies stored for the URL's host are sent
    // along, so downloads that need a session still work. Only the latest enqueued id is kept, and
    // an earlier download is no longer matched by the receiver.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Uri uri = Uri.parse(url);
    String filename = uri.getLastPathSegment();
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
            | DownloadManager.Request.NETWORK_MOBILE);
    request.setTitle(filename);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
    }
    request.setVisibleInDownloadsUi(true);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
    String cookieString = CookieManager.getInstance().getCookie(uri.getHost());
    if (!TextUtils.isEmpty(cookieString)) {
      request.addRequestHeader("Cookie", cookieString);
    }
    downloadId = downloadManager.enqueue(request);
  }

  /**
   * Holds the id of the last DownloadManager request. It stays 0 until the first enqueue, and the
   * receiver treats 0 as "no download".
   */
  private long downloadId;

  @SystemService
  DownloadManager downloadManager;

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
      // The broadcast's default id is 0, and the downloadId > 0 check keeps a missing extra from
      // matching before any download has been queued.
      if (downloadId == id && downloadId > 0) {
        queryDownloadStatus(downloadId);
      }
    }
  };

  /**
   * 查询下载状态
   *
   * @param id
   */
  private void queryDownloadStatus(long id) {
    // Reads the status and local file name of one download. A successful download that still
    // exists on disk is opened with a view intent, typed by FileIntent's MIME lookup. A failed one
    // is removed from DownloadManager. Other statuses are ignored, and errors are only logged. The
    // cursor is closed in every case.
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(id);
    Cursor c = null;
    try {
      c = downloadManager.query(query);
      if (c.moveToFirst()) {
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        switch (status) {
          case DownloadManager.STATUS_SUCCESSFUL:
            File file = new File(filename);
            if (file.exists()) {
              Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
              openFileIntent.setDataAndType(Uri.fromFile(file), FileIntent.getMIMEType(file));
              startActivity(openFileIntent);
            }
            break;
          case DownloadManager.STATUS_FAILED:
            downloadManager.remove(id);
            break;
        }
      }
    } catch (Exception e) {
      FxLog.e(e.getMessage());
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  @Background
  public void checkForUpgrade() {
    // Asks the REST client for the newest version of this app key and package. The dialog is only
    // attempted when the error handler accepts the result.
    VersionResult result = application.getRestClient().getVersionUpdate("android", URL.APPKEY,URL.APP_PACKAGENAME);
    if (mdRestErrorHandler.checkResult(result)) {
      showDownloadDialog(result.getContent());
    }
  }

  /**
   * Shared between the dialog's OK handler and the download listener. The cancel listener stops
   * mDownloadTask, and the listener callbacks update or dismiss mProgressDialog.
   */
  private Dialog mProgressDialog;
  private DownloadTask mDownloadTask;

  /**
   * Runs on the UI thread because it builds dialogs. Nothing appears unless the server reports a
   * newer version. A forced update gets no cancel button and cannot be dismissed with back.
   */
  @UiThread
  void showDownloadDialog(final VersionInfo newVersionInfo) {
    if (newVersionInfo != null && newVersionInfo.hasNewVerion()) {
      String versionTip = String.format(getString(R.string.tips_version_update), newVersionInfo.getVersion());
      String releaseNote = newVersionInfo.getReleaseNote();

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.dialog_tips);
      builder.setMessage(versionTip + "\n" + releaseNote);
      if (!newVersionInfo.isForceUpdate()) {
        builder.setNegativeButton(R.string.cancel, null); // 如果是强制升级，则不显示取消按钮
      } else {
        builder.setCancelable(false);
      }
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();

          // Opens a radial progress dialog before starting the download. Tapping outside it does
          // not close it, and cancelling it cancels the running task.
          mProgressDialog = DialogUtil.showRadialProgressDialog(getActivity(),
                  newVersionInfo.getVersion());
          mProgressDialog.setCanceledOnTouchOutside(false);
          mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              if (mDownloadTask != null) {
                mDownloadTask.cancel(true);
              }
            }
          });
          mProgressDialog.show();

          // The APK file name ends with the new version plus ".apk", and the file is saved under
          // URL.PACKAGEPATH.
          String fileName = "MideaFinance" + newVersionInfo.getVersion() + ".apk";
          downloadApk(URL.getDownloadUrl(newVersionInfo.getBundle()), fileName);
        }
      });

      builder.create().show();
    }

  }

  private void downloadApk(String url, String fileName) {
    // Progress fills the radial widget with the percent cast to int. Completion dismisses the
    // dialog and starts the APK install. An error only dismisses the dialog.
    DownloadTaskListener listener = new DownloadTaskListener() {

      @Override
      public void updateProcess(DownloadTask task) {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
          RadialProgressWidget radialProgressBar = (RadialProgressWidget) mProgressDialog
                  .findViewById(R.id.radial_view);
          radialProgressBar.setCurrentValue((int) task.getDownloadPercent());
          radialProgressBar.postInvalidate();
        }
      }

      @Override
      public void preDownload(DownloadTask task) {
        if (mProgressDialog != null) {
          mProgressDialog.show();
        }
      }

      @Override
      public void finishDownload(DownloadTask task) {
        if (mProgressDialog != null) {
          mProgressDialog.dismiss();
        }
        SystemUtil.installApk(getActivity(), task.getDownloadFilePath());
      }

      @Override
      public void errorDownload(DownloadTask task, Throwable error) {
        if (mProgressDialog != null) {
          mProgressDialog.dismiss();
        }
      }
    };
    try {
      mDownloadTask = new DownloadTask(getActivity(), url, URL.PACKAGEPATH, fileName, listener);
      mDownloadTask.execute();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      // A malformed URL goes through the same error callback with a null task, so the progress
      // dialog still closes.
      listener.errorDownload(null, e);
    }
  }

  /**
   * A drop-down popup whose single item opens the fragment's url argument in the browser.
   */
  public class AddPopWindow extends PopupWindow {
    @SuppressWarnings("deprecation")
    public AddPopWindow(final Activity context) {
      View conentView = inflater.inflate(R.layout.view_module_web_popup, null);
      int h = context.getWindowManager().getDefaultDisplay().getHeight();
      int w = context.getWindowManager().getDefaultDisplay().getWidth();
      setContentView(conentView);
      // 窗宽高
      setWidth(w / 2);
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      setFocusable(true);
      setOutsideTouchable(true);
      // 刷新状态
      update();
      // 实例化一个ColorDrawable颜色为透明
      ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
      setBackgroundDrawable(dw);
      setAnimationStyle(R.style.AnimationPreview);

      // 设置点击事件
      View.OnClickListener itemsOnclick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          dismiss();
          startActivity(IntentBuilder.buildBrowser(url));
        }
      };
      conentView
              .findViewById(R.id.browser_layout)
              .setOnClickListener(itemsOnclick);

    }

    /**
     * Acts as a toggle: it opens the popup when hidden and closes it when shown. When shown, the
     * popup sits below the anchor, shifted right by half the anchor's layout width and up by 18dp.
     */
    public void showPopupWindow(View parent) {

      if (!this.isShowing()) {// 显示窗口
        showAsDropDown(
                parent,
                parent.getLayoutParams().width / 2,
                -ScreenUtil.dip2px(getActivity(), 18));

      } else {
        this.dismiss();
      }
    }
  }

  class SpecialCordovaWebViewClient  extends CordovaWebViewClient {

    public SpecialCordovaWebViewClient(CordovaInterface cordova) {
      super(cordova);
    }

    public SpecialCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
      super(cordova, view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Marker URLs are consumed by overrideUrlLoading. Every other URL falls back to Cordova's
      // default handling.
      return overrideUrlLoading(url) ? true : super.shouldOverrideUrlLoading(view,url);
    }
  }

  class SpecialIceCreamCordovaWebViewClient  extends IceCreamCordovaWebViewClient {

    public SpecialIceCreamCordovaWebViewClient(CordovaInterface cordova) {
      super(cordova);
    }

    public SpecialIceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
      super(cordova, view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return overrideUrlLoading(url) ? true : super.shouldOverrideUrlLoading(view,url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // The splash is hidden only when the fragment is hosted by SplashActivity, after the first
      // page finishes loading.
      if (getActivity() instanceof SplashActivity) {
        ((SplashActivity) getActivity()).hideSplash();
      }
    }
  }
}
