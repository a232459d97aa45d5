// Stand-in for Apache Cordova's CordovaPlugin: the base of the native plugins that pages call
// through the web view's bridge.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    /** Called once, when the web view first creates the plugin. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Runs an action asked for by the page; returns false for an action it does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Result of an activity that the plugin started through its CordovaInterface. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The hosting screen is going away. */
    public void onDestroy() {
    }
}
