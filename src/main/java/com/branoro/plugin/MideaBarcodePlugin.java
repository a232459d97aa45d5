/*
 * Bridges a web page's scan request to a native capture screen and reports the outcome through the
 * Cordova callback. execute stores the callback, registers this plugin for activity results and
 * starts the capture intent. onActivityResult later packs the scanned text and format into a JSON
 * object, or sends a localized failure string. Only one callback is kept, so a second scan started
 * before the first returns replaces it.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.content.Intent;

import com.branoro.core.R;
import com.branoro.helper.IntentBuilder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaBarcodePlugin extends CordovaPlugin {


    /**
     * Request code given to startActivityForResult and checked again when the result arrives.
     */
    public static final int FLAG_SCAN = 0;
    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        boolean rt = false;
        mCallbackContext = callbackContext;
        if (action.equals("scan")) {
            cordova.setActivityResultCallback(this);
            Intent intent = IntentBuilder.buildCapture();
            // The capture screen is told where the request came from through the "from" extra set
            // to "1".
            intent.putExtra("from", "1");
            cordova.startActivityForResult(this, intent, FLAG_SCAN);
            rt = true;
        }
        // Any action other than scan leaves rt false, so the call is not handled here.
        return rt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FLAG_SCAN && resultCode == Activity.RESULT_OK) {
            String text = intent.getStringExtra("SCAN_RESULT");
            String format = intent.getStringExtra("SCAN_RESULT_TYPE");
            try {
                JSONObject obj = new JSONObject();
                obj.put("text", text);
                obj.put("format", format);
                if (mCallbackContext != null) {
                    mCallbackContext.success(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_barcode_fail));
            }
        }
    }
}
