// Stand-in for Apache Cordova's CordovaActivity (3.x-style API): a screen that hosts a
// CordovaWebView, on the app's BaseActivity so that it has the custom action bar. It gives its
// subclasses init(), appView, loadUrl, endActivity(), TAG, configuration (the app's
// RyConfiguration) and routes activity results to the plugin that asked for them.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.activity.BaseActivity;
import com.branoro.bean.RyConfigBean_;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

public class CordovaActivity extends BaseActivity implements CordovaInterface {

    public static String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected RyConfiguration configuration;
    protected Context context;

    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        configuration = RyConfigBean_.getInstance_(this).getConfiguration();
    }

    /** Creates the web view with the plugin bridge. */
    public void init() {
        // Unlike Cordova's CordovaActivity, init here never puts appView into the screen's content
        // view.
        appView = new CordovaWebView(this, this);
        appView.setWebViewClient(new CordovaWebViewClient(this, appView));
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    public void endActivity() {
        finish();
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    public Activity getWebActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
