/*
 * Exposes three script-callable Cordova actions: two build intent URIs that open a map app on a
 * marker or a driving route, and one requests a single device location and returns it as JSON.
 * execute picks the branch by action name, reads positional arguments and answers through the
 * CallbackContext. The navigation branches report only failures, while the location branch answers
 * later from an asynchronous callback.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.bean.GaodeMapBean;
import com.branoro.bean.GaodeMapBean_;
import com.branoro.common.log.FxLog;
import com.branoro.core.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaMapPlugin extends CordovaPlugin {
    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        mCallbackContext = callbackContext;
        Activity context = cordova.getWebActivity();
        if (action.equals("navTo")) {
            // Arguments are positional with longitude first; optDouble yields NaN when an entry is
            // missing or not numeric, and that NaN is formatted into the URI unchanged.
            Double longitude = args.optDouble(0);
            Double latitude = args.optDouble(1);
            String name = "";
            // The place name is optional; without a third argument the title and content
            // parameters are left empty.
            if (args.length() > 2) {
                name = args.getString(2);
            }

            // The template puts latitude before longitude and reuses the name for both title and
            // content, so args [113.2, 23.1, "Shop"] give location=23.1,113.2, title=Shop and
            // content=Shop, with the app name as src.
            String nav = "intent://map/marker?coord_type=gcj02&location=%1$s,%2$s&title=%3$s#&content=%3$s&src=%4$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            try {
                // Intent.getIntent parses the intent: URI and startActivity fails when no
                // installed app can handle it; either failure lands in the catch and is reported
                // with the localized map-failure message, while success sends nothing back.
                Intent intent = Intent.getIntent(String.format(nav, latitude, longitude, name, context.getResources().getString(R.string.app_name)));
                cordova.getWebActivity().startActivity(intent);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                mCallbackContext.error(context.getString(R.string.tips_baidumap_fail));
            }
            return true;
        } else if (action.equals("navToWithFrom")) {
            Double toLongitude = args.optDouble(0);
            Double toLatitude = args.optDouble(1);
            Double fromLongitude = args.optDouble(2);
            Double fromLatitude = args.optDouble(3);
            String name = "";
            if (args.length() > 4) {
                name = args.getString(4);
            }

            // The fifth argument fills the region parameter rather than a title, and each
            // coordinate pair is again written latitude first, so args [113.2, 23.1, 113.0, 23.0]
            // give destination=latlng:23.1,113.2 and origin=latlng:23.0,113.0.
            String nav = "intent://map/direction?coord_type=gcj02&mode=driving&destination=latlng:%1$s,%2$s&origin=latlng:%3$s,%4$s&region=%5$s&src=%6$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            try {
                Intent intent = Intent.getIntent(String.format(nav, toLatitude, toLongitude, fromLatitude, fromLongitude, name, context.getResources().getString(R.string.app_name)));
                cordova.getWebActivity().startActivity(intent);
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                mCallbackContext.error(context.getString(R.string.tips_baidumap_fail));
            }
            return true;
        } else if (action.equals("location")) {
            // The location request is asynchronous: execute returns true straight away and the
            // callback context is answered later from onResult or onFail.
            GaodeMapBean mapBean = GaodeMapBean_.getInstance_(cordova.getWebActivity());
            mapBean.location(new GaodeMapBean.LocationOnceCallBack() {
                @Override
                public void onResult(double longitude, double latitude, String adress, String province,
                                     String city, String cityCode, String district, String street) {
                    // A fix without an address string is reported as a failure, so a success
                    // always carries coordinates together with an address.
                    if (!TextUtils.isEmpty(adress)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject();
                            json.put("longitude", longitude);
                            json.put("latitude", latitude);
                            json.put("address", adress);
                            json.put("province", province);
                            json.put("city", city);
                            json.put("citycode", cityCode);
                            json.put("district", district);
                            json.put("street", street);
                            if (callbackContext != null)
                                callbackContext.success(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callbackContext != null)
                                callbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_location_fail));
                        }

                    } else {
                        if (callbackContext != null)
                            callbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_location_fail));
                    }
                }

                @Override
                public void onFail() {
                    if (callbackContext != null)
                        callbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_location_fail));
                }
            });
            return true;
        }
        // Returning false for an unrecognised action lets Cordova report an invalid action to the
        // script.
        return false;
    }

}
