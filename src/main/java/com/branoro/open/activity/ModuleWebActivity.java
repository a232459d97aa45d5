/*
 * Hosts a Cordova web view and chooses what to load from the "from" extra. "main" looks up an
 * installed module and loads its local index.html, or installs the module and waits for refresh
 * events to load it. "web" loads a given URL, and "debug" loads local module files. Both web view
 * clients send each navigation through overrideUrlLoading, which can exit, download a file or open
 * another module. Downloads go through DownloadManager, and a broadcast receiver opens the
 * finished file. The listener callbacks let the page control the title, floating button, back
 * navigation and logout. monitor reports module opens and closes to the server in the background.
 */
package com.branoro.open.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileCopeTool;
import com.branoro.common.util.FileIntent;
import com.branoro.common.util.ScreenUtil;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleHistoryDao;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.ModuleInfo;
import com.branoro.open.OpenApplication;
import com.branoro.open.R;
import com.branoro.plugin.MideaCommonListener;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.request.MonitorRequest;
import com.branoro.rest.result.BaseResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;

@EActivity(R.layout.activity_module_web)
public class ModuleWebActivity extends CordovaActivity implements MideaCommonListener {
    @App
    OpenApplication application;

    /**
     * Selects the load path in afterViews: "main", "web" or "debug"; any other value loads no
     * page.
     */
    @Extra("from")
    String mFrom;
    @Extra("identifier")
    String mIdentifier;
    @Extra("url")
    String mUrl;
    /**
     * Read only in loadUrlWeb, where it shows the action bar that afterViews hid.
     */
    @Extra("isShare")
    boolean isShare;
    @Extra("title")
    String mTitle;
    @ViewById(R.id.loading_tv)
    TextView loading_tv;
    @Bean
    ApplicationBean applicationBean;
    @Bean
    ModuleDao moduleDao;
    @Bean
    ModuleHistoryDao moduleHistoryDao;
    @Bean
    MdRestErrorHandler mdRestErrorHandler;
    @Bean
    ModuleBean moduleBean;
    /**
     * Used to read URL extras in overrideUrlLoading; the separate pluginBean field below is the
     * one whose shake sensor is stopped in onDestroy.
     */
    @Bean
    PluginBean mPluginBean;
    @Bean
    LoginBean mdLogin;
    /**
     * Set only by loadModuleWeb, so it stays null in "web" and "debug" modes; monitor, umengEvent
     * and the module event handlers then do nothing.
     */
    private ModuleInfo mModuleInfo;
    /**
     * Becomes true only after loadModuleWebInit loads a page, and gates the logout report sent
     * from finish.
     */
    private boolean isLoad;
    @ViewById(R.id.container)
    RelativeLayout container;
    @StringRes(R.string.menu_share)
    String menu_share;
    @Bean
    PluginBean pluginBean;
    @Bean
    MailBean mMailBean;
    /**
     * Id of the latest enqueued download, 0 until one is queued; each new download replaces it, so
     * the receiver only reacts to the most recent one.
     */
    private long downloadId;
    @SystemService
    DownloadManager downloadManager;
    @SystemService
    LayoutInflater inflater;
    @ViewById(R.id.goback_iv)
    ImageView goback_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FxLog.d(TAG, "onCreate");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FxLog.d(TAG, "onStop");
    }

    @AfterViews
    void afterViews() {
        FxLog.d(TAG, "afterViews");

        hideTitle();
        // init sets up the Cordova web view held in appView, which the following lines add to the
        // layout and configure.
        super.init();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        container.addView(appView, params);

        // View.setAlpha exists only from API 11 (Honeycomb), hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            goback_iv.setAlpha(0.5f);
        }

        CordovaWebViewClient webViewClient = null;
        // Both client subclasses consult overrideUrlLoading before the default Cordova handling;
        // only the base class differs by platform version.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            webViewClient = new SpecialCordovaWebViewClient(this, appView);
        } else {
            webViewClient = new SpecialIceCreamCordovaWebViewClient(this, appView);
        }
        if (webViewClient != null) {
            appView.setWebViewClient(webViewClient);
            webViewClient.setWebView(appView);
        }

        WebSettings settings = appView.getSettings();

        // The web database and app cache go to the module's own folder only when an identifier is
        // given; otherwise the defaults stay.
        if (!TextUtils.isEmpty(mIdentifier)) {
            settings.setDatabasePath(URL.getModulePath(mIdentifier));
            settings.setAppCachePath(URL.getModulePath(mIdentifier));
        }

        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        //判断是否为主应用还是WEB应用
        if ("main".equals(mFrom)) {
            loadModuleWeb(mIdentifier);
        } else if ("web".equals(mFrom)) {
            loadUrlWeb();
        } else if ("debug".equals(mFrom)) {
            loadDebugWeb(mIdentifier);
        }

        //针对特定应用进行特殊处理
        if (isSpecialWeb(mIdentifier)) {
            setSpecialDownloadListener();
        }

        // Registered in every mode and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }
    /**
     * True for exactly three identifiers; only these get the attachment download listener.
     */
    private boolean isSpecialWeb(String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            if ("com.branoro.mail".equals(identifier)) {
                return true;
            } else if ("com.branoro.mip.todo".equals(identifier)) {
                return true;
            } else if ("com.branoro.mip.schedule".equals(identifier)) {
                return true;
            }
        }

        return false;
    }
    private void setSpecialDownloadListener() {
        // Downloads started by the page are passed to mMailBean with the URL, user agent and
        // content disposition.
        appView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                mMailBean.downloadAttachment(url, userAgent, contentDisposition);
            }
        });
    }
    /**
     * Returns true when the URL was handled here, which makes both web view clients return true;
     * false leaves it to Cordova. Checked in order: the exact exit URL (case-insensitive), then
     * "mc_open_file" anywhere, then "mc_widget_identifier".
     */
    private boolean overrideUrlLoading(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.equalsIgnoreCase("http://mc_exit//")) {
                exit();
                return true;
            }

            if (url.toLowerCase().contains("mc_open_file")) {
                String tagOpenFile = "mc_open_file";
                String fileUrl = url.substring(url.toLowerCase().indexOf(tagOpenFile) + tagOpenFile.length() + 1);
                downloadFile(fileUrl);

                return true;
            }

            if (url.toLowerCase().contains("mc_widget_identifier")) {
                String identifier = mPluginBean.getUrlExtras(url).optString("mc_widget_identifier");
                // Opens the named module in "main" mode through a new intent; this activity is not
                // finished.
                startActivity(IntentBuilder.buildModuleWeb("main", identifier));
                return true;
            }
        }
        return false;
    }
    /**
     * Stops the shake sensor, detaches and destroys the web view, and unregisters the download
     * receiver.
     */
    @Override
    public void onDestroy() {
        FxLog.d(TAG, "onDestroy");
        super.onDestroy();

        //传感器注销
        pluginBean.shakeStop();

        // The web view is taken out of the layout before it is destroyed.
        container.removeAllViews();

        appView.removeAllViews();
        appView.destroy();

        if(receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }
    /**
     * 获取Intent中包含的参数，并且显示相对应的页面
     *
     * @param identifier Web应用的标识：由包名组成
     */
    private void loadModuleWeb(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            applicationBean.showToast("模块参数不对");
            finish();
        } else {
            try {
                mModuleInfo = moduleDao.queryForIdentifier(identifier);
            } catch (SQLException e) {
                // A failed lookup leaves mModuleInfo null, so the next check finishes the
                // activity.
                e.printStackTrace();
            }

            if (mModuleInfo == null) {
                finish();
            } else {
                getCustomActionBar().setTitle(mModuleInfo.getName());

                //如果文件不在SD卡中，重新下载
                boolean result = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
                if (!result) {
                    try {
                        List<ModuleInfo> autoDownload = moduleDao.queryForAutoDownload();
                        List<ModuleInfo> autoUpdate = moduleDao.queryForAutoUpdate();

                        // A module that either auto-download or auto-update query already returns
                        // is not installed a second time here.
                        if (!autoDownload.contains(mModuleInfo) && !autoUpdate.contains(mModuleInfo)) {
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
    }

    /**
     * Checks index.html again because the event handlers also call this after an install. Failures
     * of loadUrl or of the history count are only logged and do not stop the later steps; a
     * missing file exits.
     */
    private void loadModuleWebInit(String identifier) {
        boolean result = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
        if (result) {
            try {
                super.loadUrl(URL.getSDFile(identifier));
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }

            try {
                moduleHistoryDao.increaseCount(mModuleInfo);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
            monitor(true);
            // Pairs with the logout report that finish sends.
            isLoad = true;
        } else {
            exit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false without calling super, so no menu item is consumed by this activity.
        return false;
    }

    private void loadUrlWeb() {
        getCustomActionBar().setTitle(mTitle);
        if (isShare) {
            getSupportActionBar().show();
        }
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                super.loadUrl(mUrl);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        } else {
            // An empty URL leaves nothing to show, so the activity ends.
            exit();
        }
    }

    /**
     * Sets no mModuleInfo, so debug pages send no monitor reports and add no history count.
     */
    private void loadDebugWeb(String identifier) {
        setTitle(identifier);

        boolean result = FileCopeTool.isfileExist(URL.getModulePath(identifier), "index.html");
        if (result) {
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

    /**
     * The listener callbacks use REUSE: they run at once when called on the UI thread and are
     * posted to it otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void showMenu() {
        FxLog.d(TAG, "showMenu");
    }
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void showTitle() {
        FxLog.d(TAG, "showTitle");
        getSupportActionBar().show();
    }
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void hideTitle() {
        FxLog.d(TAG, "hideTitle");
        getSupportActionBar().hide();
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void goBack() {
        FxLog.d(TAG, "goBack");
        // backHistory returns false when the web view has no earlier page, and only then does the
        // activity exit.
        boolean isBack = appView.backHistory();
        if (!isBack) {
            exit();
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void logout() {
        FxLog.d(TAG, "logout");
        // Logs out, opens the login screen, then closes this activity.
        mdLogin.doLogout();

        startActivity(IntentBuilder.buildLogin(null, null));
        finish();
    }
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void showFloat() {
        goback_iv.setVisibility(View.VISIBLE);
    }
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void hideFloat() {
        goback_iv.setVisibility(View.GONE);
    }
    /**
     * The event id is the module identifier with dots turned into underscores, for example "a.b.c"
     * becomes "a_b_c"; nothing is sent without a loaded module and a non-empty map.
     */
    @Override
    public void umengEvent(HashMap<String, String> hashMap, int total) {
        if (mModuleInfo != null && hashMap != null && hashMap.size() > 0) {
            String identifier = mModuleInfo.getIdentifier().replace(".", "_");
            MobclickAgent.onEventValue(this, identifier, hashMap, total);
        }
    }
    @Override
    public void h5LoginCallBack(String result) {
    }
    /**
     * The floating button ends the activity at once, unlike goBack, which walks the page history
     * first.
     */
    @Click(R.id.goback_iv)
    void clickFloat(){
        endActivity();
    }
    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void exit() {
        FxLog.d(TAG, "exit");
        endActivity();
    }
    @Override
    public void finish() {
        // Only a module page that was actually loaded gets the logout report.
        if (isLoad) {
            monitor(false);
        }

        super.finish();
    }
    /**
     * Runs on a background thread. It returns early with no module or an empty user jid, and sends
     * a request only while the application reports a login. The login flag picks the action
     * "login" or "logout", and only a successful result is logged.
     */
    @Background
    void monitor(boolean login) {
        if ((mModuleInfo == null) || TextUtils.isEmpty(configuration.getUserJid())) {
            return;
        }
        String sessionKey = configuration.getString("user_sessionkey");
        if (application.isLogin()) {
            MonitorRequest request = new MonitorRequest();
            request.setUsername(application.getUid());
            request.setIdentifier(mModuleInfo.getIdentifier());
            request.setWidgetVersion(mModuleInfo.getVersion());
            request.setAppKey(URL.APPKEY);
            request.setAppVersion(URL.APP_VERSION);
            request.setPlatform("android");
            request.setAction(login ? "login" : "logout");

            BaseResult result = application.getRestClient().monitorWidget(request, sessionKey);
            boolean success = mdRestErrorHandler.checkResult(result);
            if (success) {
                FxLog.d("monitor Identifier:" + mModuleInfo.getIdentifier() + " Version:" + mModuleInfo.getVersion());
            }
        }
    }

    /**
     * Hides the progress text and loads the page when the changed module is the one shown.
     */
    public void onEventMainThread(MdEvent.RefreshModuleChangeEvent event) {
        if (mModuleInfo != null && event.getModule() != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            loading_tv.setVisibility(View.GONE);

            loadModuleWebInit(mModuleInfo.getIdentifier());
        }
    }
    /**
     * Unlike the change event, this one does not compare identifiers; any load event reloads the
     * current module.
     */
    public void onEventMainThread(MdEvent.RefreshModuleLoadEvent event) {
        if (mModuleInfo != null) {
            loading_tv.setVisibility(View.GONE);

            loadModuleWebInit(mModuleInfo.getIdentifier());
        }
    }

    public void onEventMainThread(MdEvent.RefreshModuleProgressEvent event) {
        if (mModuleInfo != null && event.getModule() != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            // Example: progress 40 shows the loading string followed by "40%".
            loading_tv.setText(getString(R.string.loading) + event.getProgress() + "%");
            loading_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed install or update of the shown module ends the activity.
     */
    public void onEventMainThread(MdEvent.RefreshModuleFailEvent event) {
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            endActivity();
        }
    }
    /**
     * Popup menu offering to share mUrl through a chooser or to open it in a browser.
     */
    public class AddPopWindow extends PopupWindow {

        public AddPopWindow(Activity context) {

            View conentView = inflater.inflate(R.layout.view_module_web_popup, null);
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();

            setContentView(conentView);
            // Half the display width, for example 1080 px gives 540 px.
            setWidth(w / 2);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();

            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.AnimationPreview);

            View share_layout = conentView.findViewById(R.id.share_layout);
            share_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                    Intent intent = IntentBuilder.buildShare(mTitle, mUrl);
                    startActivity(Intent.createChooser(intent, menu_share));
                }
            });

            View browser_layout = conentView.findViewById(R.id.browser_layout);
            browser_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                    startActivity(IntentBuilder.buildBrowser(mUrl));
                }
            });
        }

        /**
         * Toggles the popup: shows it below v, shifted right by half of v's layout width and up by
         * 18 dp converted by dip2px, or dismisses it if it is already showing.
         */
        public void showPopupWindow(View v) {

            if (!isShowing()) {
                int xPos = v.getLayoutParams().width / 2;
                int yPos = -(ScreenUtil.dip2px(context,18));
                showAsDropDown(v, xPos, yPos);
            } else {
                dismiss();
            }
        }
    }

    /**
     * A missing id extra reads as 0, and the id must match a positive downloadId, so broadcasts
     * for other downloads, or before any enqueue, are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            if ((downloadId == id) && downloadId > 0L)
                queryDownloadStatus(downloadId);
        }
    };

    /**
     * The file keeps the URL's last path segment as its name, for example ".../docs/a.pdf" becomes
     * "a.pdf", in the public Downloads folder. Mobile and Wi-Fi networks are both allowed.
     */
    private void downloadFile(String urlStr)
    {
        if (!TextUtils.isEmpty(urlStr))
        {
            Uri uri = Uri.parse(urlStr);
            String filename = uri.getLastPathSegment();

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(filename);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                // setNotificationVisibility exists only from API 11, hence the version check.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            // Copies any cookies the WebView holds for the URL's host into a Cookie header, so the
            // download carries the page's session.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(uri.getHost());
            if (!TextUtils.isEmpty(cookie))
            {
                request.addRequestHeader("Cookie", cookie);
            }
            // The returned id is what the receiver compares against.
            downloadId = downloadManager.enqueue(request);
        }
    }

    /**
     * Reads the download's row. A successful download whose file exists is opened with an
     * ACTION_VIEW intent and the MIME type from FileIntent. Any exception, including one from
     * starting that intent, is only logged, and the cursor is closed in every case.
     */
    private void queryDownloadStatus(long id)
    {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = null;
        try
        {
            c = downloadManager.query(query);
            if (c.moveToFirst())
            {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:

                        File file = new File(filename);
                        if (file.exists())
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.fromFile(file);
                            String mimeType = FileIntent.getMIMEType(file);
                            intent.setDataAndType(uri, mimeType);
                            startActivity(intent);
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:

                        // A failed download is removed from DownloadManager, then falls through to
                        // the empty PAUSED and default case.
                        downloadManager.remove(id);

                    case DownloadManager.STATUS_PAUSED:
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            FxLog.e(e.getMessage());
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    /**
     * Client used below Honeycomb; URLs handled by overrideUrlLoading never reach the default
     * Cordova handling.
     */
    class SpecialCordovaWebViewClient extends CordovaWebViewClient {

        public SpecialCordovaWebViewClient(CordovaInterface cordova) {
            super(cordova);
        }

        public SpecialCordovaWebViewClient(CordovaInterface cordova,CordovaWebView view) {
            super(cordova, view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (overrideUrlLoading(url))
            {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Client used from Honeycomb on, with the same URL interception as the one above.
     */
    class SpecialIceCreamCordovaWebViewClient extends IceCreamCordovaWebViewClient {

        public SpecialIceCreamCordovaWebViewClient(CordovaInterface cordova) {
            super(cordova);
        }

        public SpecialIceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
            super(cordova, view);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (overrideUrlLoading(url))
            {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
