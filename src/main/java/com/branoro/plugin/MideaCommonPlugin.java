/*
 * Answers a long list of named actions from the web layer by dispatching on the action string in
 * execute, covering clipboard, telephony, display, local storage, device settings and navigation.
 * Each call first refreshes the shared fields (callback, context, plugin bean, configuration,
 * application) and casts the Cordova interface to MideaCommonListener, which receives the
 * screen-level requests. Actions that open another screen for a result register this plugin and
 * are answered later in onActivityResult through the stored callback, so a newer call replaces the
 * callback an earlier pending one would use. onDestroy stops shake detection when shake was the
 * last action run.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.PluginBean;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SettingBean_;
import com.branoro.common.config.URL;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DESUtils;
import com.branoro.common.util.DeviceInfoUtil;
import com.branoro.common.util.PreferencesUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;
import com.branoro.database.MessageDao;
import com.branoro.database.MessageDao_;
import com.branoro.database.ModuleDao;
import com.branoro.database.ModuleDao_;
import com.branoro.helper.IntentBuilder;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.tool.CoreEvent;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaCommonPlugin extends CordovaPlugin {
    /**
     * Extra key under which the unlock screen returns its verdict; onActivityResult reads it for
     * FLAG_PATTERN results.
     */
    public static final String EXTRA_LOCK = "lock";

    /**
     * Request codes for the unlock screen and the module chooser; onActivityResult tells the two
     * results apart only by these values.
     */
    private static final int FLAG_PATTERN = 0;
    int FLAG_WIDGET = 1;

    /**
     * Overwritten on every execute call, so onActivityResult answers through whichever callback
     * was stored last.
     */
    CallbackContext mCallbackContext;
    PluginBean pluginBean;
    /**
     * Name of the most recent action, read by onDestroy to decide whether shake detection must be
     * stopped.
     */
    String action;
    private Context mContext;
    RyConfiguration configuration;
    CoreInjectApplication application;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A missing callback or empty action is refused before any shared field is overwritten.
        if (null == callbackContext || TextUtils.isEmpty(action)) {
            return false;
        }
        boolean rt = false;
        mCallbackContext = callbackContext;
        // The context, plugin bean, configuration and application are looked up again on every
        // call from the web activity's base context.
        mContext = cordova.getWebActivity().getBaseContext();
        pluginBean = PluginBean_.getInstance_(mContext);
        configuration = RyConfigBean_.getInstance_(mContext).getConfiguration();
        application = (CoreInjectApplication) mContext.getApplicationContext();
        this.action = action;
        // The Cordova host is expected to implement MideaCommonListener; a host that does not
        // makes this cast throw ClassCastException.
        MideaCommonListener listener = (MideaCommonListener) cordova;
        Activity activity = cordova.getWebActivity();
        if (null == activity || null == listener) {
            return false;
        }
        // 复制字符串
        if (action.equals("copy")) {
            // args.getString(0) throws JSONException on an empty array, which leaves execute; with
            // null args no reply is sent but the action still counts as handled.
            if (args != null) {
                String text = args.getString(0);
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                callbackContext.success();
            }

            rt = true;
        } else if (action.equals("paste")) {    // 粘贴字符传
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clip = cmb.getText();
            // A clipboard with no text answers with an empty string rather than null.
            String str = clip == null ? "" : clip.toString();
            callbackContext.success(str);
            rt = true;

        } else if (action.equals("showWidget")) {
            if (args != null) {
                try {
                    String wid = args.optString(0);
                    // Both an empty id and an id unknown to ModuleDao answer with the same
                    // module-id error and return early, so no screen opens.
                    if (TextUtils.isEmpty(wid)) {
                        callbackContext.error(mContext.getString(R.string.tips_module_id_null));
                        return true;
                    }
                    ModuleDao dao = ModuleDao_.getInstance_(mContext);
                    ModuleInfo moduleInfo = dao.queryForIdentifier(wid);
                    if (moduleInfo == null) {
                        callbackContext.error(mContext.getString(R.string.tips_module_id_null));
                        return true;
                    }
                    // With exactly two arguments the second is passed to the plugin bean as
                    // showWidgetKey and the resulting extras are sent before the module opens;
                    // with any other count the page gets no success reply.
                    if (args.length() == 2) {
                        String showWidgetKey = args.getString(1);
                        HashMap<String, String> extras = new HashMap<String, String>();
                        extras.put("showWidgetKey", showWidgetKey);
                        JSONObject object = pluginBean.getExtra(mContext, args, extras);
                        callbackContext.success(object);
                    }
                    // Opens the module's main page in a new task; any failure during lookup or
                    // launch is caught and answered with an empty error.
                    activity.startActivity(IntentBuilder.buildModuleWeb("main", wid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("");
                }

            }
            rt = true;

        } else if (action.equals("sendSms")) {

            if (args != null) {
                // optString gives empty strings for missing entries, so the composer still opens
                // without a number; success means the composer was started, not that a message was
                // sent.
                String phoneNumber = args.optString(0);
                String message = args.optString(1);
                sendSms(phoneNumber, message);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", PluginResult.Status.OK);
                callbackContext.success(jsonObject);

            } else {
                callbackContext.error(mContext.getString(R.string.tips_plugin_send_sms_fail));
            }
            rt = true;
        } else if (action.equals("callPhone")) {

            // Unlike sendSms, an empty argument list is refused here with the localized call
            // failure message.
            if (args != null && args.length() > 0) {

                String phoneNumber = args.optString(0);
                call(phoneNumber);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", PluginResult.Status.OK);
                callbackContext.success(jsonObject);
            } else {
                callbackContext.error(mContext.getString(R.string.tips_plugin_call_phone_fail));
            }
            rt = true;

        } else if (action.equals("language")) {
            // Chinese and English locales map to the short codes cn and en; any other language
            // passes through as its locale language code, so a French locale answers fr.
            String language = SystemUtil.getCurrentLocale(mContext).getLanguage();
            JSONObject jsonObject = new JSONObject();
            if (language.equals(Locale.CHINA.getLanguage())) {
                jsonObject.put("language", "cn");
            } else if (language.equals(Locale.ENGLISH.getLanguage())) {
                jsonObject.put("language", "en");
            } else {
                jsonObject.put("language", language);
            }
            callbackContext.success(jsonObject);
            rt = true;

        } else if (action.equals("showMenu")) {
            // Screen-level actions are handed to the listener and, apart from logout, send no
            // reply to the page.
            listener.showMenu();
            rt = true;
        } else if (action.equals("showNav")) {
            listener.showTitle();
            rt = true;
        } else if (action.equals("hideNav")) {
            listener.hideTitle();
            rt = true;
        } else if (action.equals("exit")) {
            listener.exit();
            rt = true;
        } else if (action.equals("goBack")) {
            listener.goBack();
            rt = true;
        } else if (action.equals("logout")) {
            listener.logout();
            callbackContext.success("");
            rt = true;
        } else if (action.equals("webview")) {
            // Both webview and screen read the full default display metrics, so they give the same
            // numbers and differ only in key names; the height key here is webviewHeigh, and the
            // page must read that exact name.
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getWebActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("webviewWidth", dm.widthPixels);
            jsonObject.put("webviewHeigh", dm.heightPixels);
            callbackContext.success(jsonObject);
            rt = true;
        } else if (action.equals("screen")) {
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getWebActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", dm.widthPixels);
            jsonObject.put("height", dm.heightPixels);
            callbackContext.success(jsonObject);
            rt = true;

        } else if (action.equals("getExtra")) {
            // The extras are sent and then reset to null through setExtras, so they are meant to
            // be handed out once.
            JSONObject jsonObject = pluginBean.getExtra(mContext, args);
            callbackContext.success(jsonObject);
            pluginBean.setExtras(null);
            return true;

        } else if (action.equals("authPassword")) {// 验证开机密码
            SettingBean settingBean = SettingBean_.getInstance_(mContext);
            // The password dialog is used when no setting bean exists, the pattern lock is off, or
            // isVerifyPwdPattern5Times is true; otherwise the unlock screen is launched for a
            // result.
            if (settingBean == null || !settingBean.isLockPatternEnable() || settingBean.isVerifyPwdPattern5Times()) {
                // The layout is inflated with the base context but shown inside a dialog built on
                // the web activity.
                final View layout = LayoutInflater.from(mContext).inflate(R.layout.view_plugin_dialog, null, false);
                AlertDialog.Builder b = new AlertDialog.Builder(cordova.getWebActivity());
                b.setTitle(R.string.midea_plugin_auth_password);
                b.setView(layout);
                b.setCancelable(false);
                final EditText passwordET = (EditText) layout.findViewById(R.id.input_password);
                // Cancel answers with error "-1"; because the dialog is not cancelable, the
                // buttons are its only way to close.
                b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callbackContext.error(Integer.toString(-1));
                    }
                });
                b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty user jid the OK press returns without any reply to the
                        // page.
                        if (TextUtils.isEmpty(configuration.getUserJid())) {
                            return;
                        }
                        String inputPwd = passwordET.getEditableText().toString().trim();
                        // The stored password is decrypted and compared with the trimmed input; a
                        // match clears the verify flag and answers "1", while any mismatch,
                        // including either side being empty, answers error "0".
                        String pwd = AlgorithmUtils.decryptString(configuration.getString("user_password"));
                        if (!TextUtils.isEmpty(inputPwd) && !TextUtils.isEmpty(pwd)
                                && inputPwd.equals(pwd)) {
                            settingBean.setVerifyPwdPattern(false);
                            callbackContext.success(Integer.toString(1));
                        } else {
                            callbackContext.error(Integer.toString(0));
                        }
                    }
                });

                b.create().show();
            } else {
                // The unlock screen's answer comes back through onActivityResult under
                // FLAG_PATTERN, which reads the lock extra.
                Intent intent = IntentBuilder.buildUnlock();
                intent.putExtra("EXTRA_FROM_COMMON_PLUGING", true);
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, intent, FLAG_PATTERN);
            }

            return true;

        } else if (action.equals("shake")) {
            // The reply is sent from the shake callback rather than here, so execute returns
            // before the page gets any answer.
            pluginBean.shakeStart(cordova.getWebActivity(), new PluginBean.ShakeCallBack() {

                @Override
                public void OnShake() {
                    callbackContext.success("");

                }
            });
            return true;
        } else if (action.equals("shakeStop")) {
            try {
                // Stopping is wrapped so that a failure in the plugin bean is logged and answered
                // with an empty error.
                pluginBean.shakeStop();
                callbackContext.success("");
            } catch (Exception e) {
                FxLog.e(e.getMessage());
                callbackContext.error("");
            }
            return true;
        } else if (action.equals("selectWidget")) {

            // Opens the module chooser; onActivityResult answers with the chosen module's
            // category, id and name.
            cordova.setActivityResultCallback(this);
            cordova.startActivityForResult(this, IntentBuilder.buildModuleChooser(false, null), FLAG_WIDGET);
            return true;
        } else if (action.equals("getDeviceInfo")) {

            // Combines the app key and version from URL, the manufacturer, the device id and the
            // stored session key, with platform fixed to android.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appKey", URL.APPKEY);
            jsonObject.put("appVersion", URL.APP_VERSION);
            jsonObject.put("deviceName", Build.MANUFACTURER);
            jsonObject.put("deviceId", DeviceInfoUtil.getDeviceId(mContext));
            jsonObject.put("sessionKey", configuration.getString("user_sessionkey"));
            jsonObject.put("platform", "android");
            callbackContext.success(jsonObject);
            return true;

        } else if (action.equals("orientation")) {

            if (args != null) {

                // Codes: 0 portrait, 1 landscape, 2 sensor rotation with auto-rotate switched on,
                // 3 no sensor with auto-rotate switched off; a missing argument reads as 0 and
                // locks portrait, and values above 3 change nothing.
                int type = args.optInt(0);
                if (type == 0) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (type == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (type == 2) {
                    // This writes the system-wide auto-rotate setting, so it affects the whole
                    // device and not only this activity.
                    Settings.System.putInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 1);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (type == 3) {
                    Settings.System.putInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }

            }
            return true;

        } else if (action.equals("openSysBrowser")) {

            if (args != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // An empty argument parses to an empty URI; if no app handles the view intent,
                // startActivity throws ActivityNotFoundException.
                Uri content_url = Uri.parse(args.optString(0));
                intent.setData(content_url);
                activity.startActivity(intent);
            }
            return true;
        } else if (action.equals("showFloat")) {

            listener.showFloat();

            return true;
        } else if (action.equals("hideFloat")) {

            listener.hideFloat();

            return true;
        } else if (action.equals("onEvent")) {

            // Objects with both key and value add a pair; otherwise an object with duration sets
            // it, a later one overriding an earlier one, and non-object entries are skipped. For
            // example [{key:a,value:1},{duration:5}] gives {a=1} with duration 5.
            if (args != null) {
                HashMap<String, String> value = new HashMap<String, String>();
                int duration = 0;
                for (int i = 0; i < args.length(); i++) {
                    JSONObject jsonObject = args.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    if (jsonObject.has("key") && jsonObject.has("value")) {
                        value.put(jsonObject.optString("key"), jsonObject.optString("value"));
                    } else if (jsonObject.has("duration")) {
                        duration = jsonObject.optInt("duration");
                    }
                }
                listener.umengEvent(value, duration);
            }
            return true;

        } else if (action.equals("saveEssNoticeTimeStamp")) {
            if (args != null) {
                String timestamp = args.optString(0);
                // The timestamp is stored only when it and the user jid are both non-empty, and
                // apply writes it asynchronously without any reply to the page.
                if (!TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(configuration.getUserJid())) {
                    configuration.edit().putString("user_ess_gw_timeStamp", timestamp).apply();
                }
            }
            return true;
        } else if (action.equals("apk")) {
            if (args != null) {
                String pkgName = args.optString(0);
                // The installed check is answered as the string "true" or "false".
                callbackContext.success(String.valueOf(SystemUtil.isPkgInstalled(mContext, pkgName)));
            }
            return true;

        } else if (action.equals("startApp")) {
            if (args != null) {
                String pkgName = args.optString(0);
                // The password goes only to an app signed with this app's own certificate
                if (mContext.getPackageManager().checkSignatures(mContext.getPackageName(), pkgName) != PackageManager.SIGNATURE_MATCH) {
                    callbackContext.error("");
                    return true;
                }
                // The second argument is the key with which DES encrypts the decrypted stored
                // password before it is put in the bundle with the current user's uid.
                String key = args.optString(1);
                String originalPwd = AlgorithmUtils.decryptString(configuration.getString("user_password"));
                Bundle bundle = new Bundle();
                bundle.putString("uid", application.getCurrentUser().getUid());
                bundle.putString("password", DESUtils.encryptString(key, originalPwd));
                Intent intent = new Intent();
                // The target is an explicitly named SsoActivity inside the given package, started
                // in a new task.
                String intentClassName = "com.branoro.api.SsoActivity";
                intent.setClassName(pkgName, intentClassName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            return true;
        } else if (action.equals("showSetView")) {
            Intent intent = IntentBuilder.buildSetting();
            activity.startActivity(intent);
            return true;
        } else if (action.equals("showMyView")) {
            Intent intent = IntentBuilder.buildMyInfo();
            activity.startActivity(intent);
            return true;
        } else if (action.equals("saveH5Info")) {// 保存到本地
            try {
                if (args != null) {
                    // Stores the second argument under the first as key; a missing entry becomes
                    // an empty string through optString.
                    PreferencesUtil.setValue(mContext, args.optString(0), args.optString(1));
                    callbackContext.success("");
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                FxLog.e(e.getLocalizedMessage());
                callbackContext.error("");
            }
            return true;
        } else if (action.equals("getH5Info")) {// 提出本地
            try {
                if (args != null) {
                    // Answers with whatever PreferencesUtil holds for the key.
                    String value = PreferencesUtil.getValue(mContext, args.optString(0));
                    callbackContext.success(value);
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                FxLog.e(e.getLocalizedMessage());
                callbackContext.error("");
            }
            return true;
        } else if (action.equals("showAppView")) {
            try {
                if (args != null) {
                    // Only aboutView, messageView and messageListView open a screen; any other
                    // type still gets a success reply.
                    String type = args.optString(0);
                    if (TextUtils.equals(type, "aboutView")) {
                        cordova.getWebActivity().startActivity(IntentBuilder.buildSettingAbout());
                    } else if (TextUtils.equals(type, "messageView")) {
                        cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageActivity());
                    } else if (TextUtils.equals(type, "messageListView")) {
                        String identifier = args.optString(1);
                        MessageDao messageDao = MessageDao_.getInstance_(mContext);
                        // When the app has no stored messages, an empty APP-type message with this
                        // identifier and the current time is built so the list screen can still
                        // open; otherwise the first message from the query is passed.
                        List<MessageInfo> messageInfos = messageDao.queryForApp(identifier);
                        if (messageInfos == null || messageInfos.isEmpty()) {
                            MessageInfo messageInfo = new MessageInfo();
                            messageInfo.setType(MessageDao.MessageType.APP.toString());
                            messageInfo.setIdentifier(identifier);
                            messageInfo.setTitle("");
                            messageInfo.setContent("");
                            messageInfo.setRead(false);
                            messageInfo.setExtrasString("");
                            messageInfo.setUpdateTime(new Date());
                            cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageListActivity(messageInfo));
                        } else {
                            cordova.getWebActivity().startActivity(IntentBuilder.buildNotConnectMessageListActivity(messageInfos.get(0)));
                        }
                    }
                    callbackContext.success("");
                } else {
                    callbackContext.error("");
                }
            } catch (Exception e) {
                FxLog.e(e.getLocalizedMessage());
                callbackContext.error("");
            }
            return true;
        } else if (action.equals("h5LoginCallBack")) {
            if (listener != null) {
                if (args != null) {
                    // A missing first argument reaches the listener as an empty string, the same
                    // as null args.
                    listener.h5LoginCallBack(args.optString(0));
                } else {
                    listener.h5LoginCallBack("");
                }
            }
            callbackContext.success("");
            return true;
        } else if (action.equals("statusBarColor")) {
            // args are read back to front: index 3 is alpha, index 0 is blue
            if (args != null && args.length() == 4) {
                // Example: [0, 128, 255, 200] gives alpha 200, red 255, green 128, blue 0; an
                // array of any other length is ignored without a reply.
                int color = Color.argb(args.getInt(3), args.getInt(2), args.getInt(1), args.getInt(0));
                // The color is posted on the default EventBus for a subscriber to apply.
                EventBus.getDefault().post(new CoreEvent.StatusBarChangeEvent(color));
            }
            return true;
        } else if (action.equals("toggleInput")) {
            // The three input actions delegate to SystemUtil and send no reply.
            SystemUtil.toggleSoftInput(cordova.getWebActivity());
            return true;
        } else if (action.equals("showInput")) {
            SystemUtil.showSoftInput(cordova.getWebActivity(), webView);
            return true;
        } else if (action.equals("hideInput")) {
            SystemUtil.hideSoftInput(cordova.getWebActivity());
            return true;
        }
        // Only branches that set rt and fall through reach here; an unknown action returns false.
        return rt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, for either request code, ends as an empty error.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FLAG_WIDGET) {
                try {
                    // An OK result without widgetInfo sends no reply at all.
                    if (intent.hasExtra("widgetInfo")) {
                        ModuleInfo info = (ModuleInfo) intent.getSerializableExtra("widgetInfo");

                        JSONObject obj = new JSONObject();
                        obj.put("cid", info.getCategory());
                        obj.put("wid", info.getIdentifier());
                        obj.put("wname", info.getName());
                        if (mCallbackContext != null) {
                            mCallbackContext.success(obj);
                        }
                    }
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                    chooseError();
                }
            } else if (requestCode == FLAG_PATTERN) {

                // The unlock screen's value "1" means success; any other lock value is passed back
                // as the error text.
                if (intent.hasExtra(EXTRA_LOCK) && mCallbackContext != null) {
                    String lock = intent.getStringExtra(EXTRA_LOCK);
                    if (lock.equals("1")) {
                        mCallbackContext.success(lock);
                    } else {
                        mCallbackContext.error(lock);
                    }
                }
            }
        } else {
            chooseError();
        }
    }

    /**
     * Answers the stored callback with an empty error, doing nothing when no callback has been
     * stored yet.
     */
    private void chooseError() {
        if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    /**
     * Opens the SMS composer with the number in an smsto URI and the text in sms_body, leaving
     * sending to the user; NEW_TASK is needed because a non-activity context starts it.
     */
    private void sendSms(String phoneNumber, String message) {
        Uri uri = Uri.parse("smsto://" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * ACTION_CALL places the call directly rather than showing the dialer, and requires the
     * CALL_PHONE permission.
     */
    private void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shake detection is stopped only when the most recent action was shake, since action
        // holds just the last name.
        if (!TextUtils.isEmpty(action) && action.equals("shake"))
            pluginBean.shakeStop();
    }

}
