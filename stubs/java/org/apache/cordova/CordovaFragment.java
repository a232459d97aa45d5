// Stand-in for a Cordova web view host as a fragment (3.x-style API), on the app's MdBaseFragment
// so that its EventBus handlers are registered. It gives its subclasses init(), appView, loadUrl,
// endActivity(), TAG, configuration (the app's RyConfiguration) and routes activity results to the
// plugin that asked for them.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.bean.RyConfigBean_;
import com.branoro.open.fragment.MdBaseFragment;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

public class CordovaFragment extends MdBaseFragment implements CordovaInterface {

    public static String TAG = "CordovaFragment";

    protected CordovaWebView appView;
    protected RyConfiguration configuration;

    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = RyConfigBean_.getInstance_(getActivity()).getConfiguration();
    }

    /** Creates the web view with the plugin bridge. */
    public void init() {
        appView = new CordovaWebView(getActivity(), this);
        appView.setWebViewClient(new CordovaWebViewClient(this, appView));
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    public void endActivity() {
        getActivity().finish();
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
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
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
