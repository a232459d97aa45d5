// Stand-in for Apache Cordova's CordovaWebView: a WebView with the plugin bridge. A page calls
// cordova.exec(success, fail, service, action, args) (the script that CordovaWebViewClient puts
// into each page); exec below finds the plugin that res/xml/config.xml names for the service,
// creates it once, runs the action on the main thread and sends the result back to the page.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CordovaWebView extends WebView {

    public static final String TAG = "CordovaWebView";

    /** Script that gives the page cordova.exec and takes the results back. */
    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.exec)return;"
            + "var c={callbacks:{},callbackId:0};"
            + "c.exec=function(s,f,service,action,args){var id=service+(c.callbackId++);"
            + "c.callbacks[id]={success:s,fail:f};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));};"
            + "c.callbackFromNative=function(id,ok,msg,keep){var cb=c.callbacks[id];if(!cb)return;"
            + "if(ok){if(cb.success)cb.success(msg);}else if(cb.fail){cb.fail(msg);}"
            + "if(!keep)delete c.callbacks[id];};"
            + "window.cordova=c;var e=document.createEvent('Events');e.initEvent('deviceready',false,false);"
            + "document.dispatchEvent(e);})();";

    private final CordovaInterface cordova;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context, CordovaInterface cordova) {
        super(context);
        this.cordova = cordova;
        loadConfig(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    /** Reads the feature name and plugin class of each feature in res/xml/config.xml. */
    private void loadConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String feature = null;
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("feature".equals(xml.getName())) {
                        feature = xml.getAttributeValue(null, "name");
                    } else if (feature != null && "param".equals(xml.getName())
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    feature = null;
                }
                event = xml.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** The plugin registered for the feature, created and initialized on first use. */
    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "plugin " + service, e);
                return null;
            }
            plugin.initialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** A call from the page: runs the plugin action on the main thread. */
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        // Runs actions on the main thread; Cordova runs execute on the WebCore thread that made
        // the call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
                    return;
                }
                try {
                    JSONArray args = new JSONArray(argsJson == null ? "[]" : argsJson);
                    if (!plugin.execute(action, args, callbackContext)) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    }
                } catch (JSONException e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                }
            }
        });
    }

    /** Sends a plugin's answer to the page's callback. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        // NO_RESULT counts as success, so the page's success callback gets "NO_RESULT"; Cordova's
        // cordova.js calls no callback for it.
        boolean ok = result.getStatus() == PluginResult.Status.OK
                || result.getStatus() == PluginResult.Status.NO_RESULT;
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ","
                + result.getEncodedMessage() + "," + result.getKeepCallback() + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /** Puts the bridge script into the page that has loaded. */
    void injectBridge() {
        // The page gets cordova.exec and deviceready only after loading finishes; in Cordova the
        // page loads cordova.js itself.
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** The host screen is going away: tells every plugin. */
    public void handleDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    private class ExposedJsApi {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            CordovaWebView.this.exec(service, action, callbackId, argsJson);
        }
    }
}
