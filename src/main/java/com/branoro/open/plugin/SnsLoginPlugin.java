/*
 * Cordova plugin that adds third-party login, a version query and an in-app update on top of
 * MideaUserPlugin. initialize reads app ids and keys from string resources and registers WeChat,
 * WeChat moments, QQ and QZone handlers with one social SDK controller. execute sends "snsLogin"
 * to OAuth followed by a profile fetch, "version" to a background server check that shows an
 * update dialog on the UI thread, and "getVersion" to an immediate reply. Any other action goes to
 * the parent. Confirming an update opens a radial progress dialog, downloads the APK and installs
 * it when done.
 */
package com.branoro.open.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.branoro.CoreInjectApplication;
import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.model.VersionInfo;
import com.branoro.open.R;
import com.branoro.plugin.MideaUserPlugin;
import com.branoro.rest.MdRestErrorHandler;
import com.branoro.rest.MdRestErrorHandler_;
import com.branoro.rest.result.VersionResult;
import com.branoro.widget.RadialProgressWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.net.MalformedURLException;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsLoginPlugin extends MideaUserPlugin {


    /**
     * One controller serves authorization, profile lookup and the SSO result routing in
     * onActivityResult, so all of them share the handlers registered in initialize.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private Activity mActivity;
    private Context mContext;
    /**
     * Callback of the most recent execute call; every asynchronous result replies here, so a newer
     * call replaces the one still waiting.
     */
    CallbackContext mCallbackContext;
    MdRestErrorHandler mdRestErrorHandler;

    private DownloadTask mDownloadTask;
    private Dialog mProgressDialog;
    /**
     * Reply object rebuilt by each flow; the login flow creates it in onComplete and
     * getUserInfoThird adds profile fields to the same instance.
     */
    JSONObject jsonObject;
    String wxId, wxSecret,qqId,qqKey;
    private long downloadId;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mContext = cordova.getWebActivity().getBaseContext();
        mActivity = cordova.getWebActivity();
        mdRestErrorHandler = MdRestErrorHandler_.getInstance_(mContext);
        wxId = mContext.getResources().getString(R.string.wxid);
        wxSecret = mContext.getResources().getString(R.string.wxSecret);
        qqId = mContext.getResources().getString(R.string.qqid);
        qqKey = mContext.getResources().getString(R.string.qqkey);

        //微信登录
        initUmWx();
        //qq登录
        initUmQq();
    }

    private void initUmWx() {
        // Two handlers use the same id and secret; the second is switched to moments with
        // setToCircle(true).
        UMWXHandler wxHandler = new UMWXHandler(mActivity, wxId, wxSecret);
        wxHandler.addToSocialSDK();


        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, wxId, wxSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void initUmQq() {
        // 添加QQ与QZone支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,qqId, qqKey);
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,qqId, qqKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch because login and update results arrive later through listeners
        // that read this field.
        mCallbackContext = callbackContext;
        // The inherited application field is set on every call; checkForUpgrade reads its REST
        // client.
        application = (CoreInjectApplication) cordova.getWebActivity().getApplicationContext();
        if (action.equals("snsLogin")) {
            // optString(0) gives an empty string when no argument is passed, so only "qq" or
            // "wechat" starts a login; any other value returns true and sends no reply.
            if (args.optString(0).equals("qq")) {
                loginThird(SHARE_MEDIA.QQ);
            } else if (args.optString(0).equals("wechat")) {
                loginThird(SHARE_MEDIA.WEIXIN);
            }

            return true;
        } else if (action.equals("version")) {
            // The update check asks the server, so it runs off the main thread
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    checkForUpgrade();
                }
            });
            return true;
        }else if (action.equals("getVersion")) {
            // Replies at once with an object such as {"version": value of URL.APP_VERSION}.
            jsonObject = new JSONObject();
            jsonObject.put("version", URL.APP_VERSION);
            callbackContext.success(jsonObject);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK finds the SSO handler by request code; a null result means the activity result
        // did not come from an SSO login, so nothing more is done.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void loginThird(final SHARE_MEDIA platform) {
        mController.doOauthVerify(mActivity, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                FxLog.d("授权错误：" + e.getMessage());
                chooseError();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // An empty uid counts as failure. Otherwise the reply starts as {"usid": uid} and
                // is sent only after the profile fetch, so the success toast shows before
                // JavaScript gets any answer.
                String uid = value.getString("uid");
                try {
                    if (!TextUtils.isEmpty(uid)) {
                        jsonObject = new JSONObject();
                        jsonObject.put("usid", uid);
                        getUserInfoThird(platform);
                        Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
                        chooseError();
                    }
                } catch (Exception e) {
                    FxLog.e(e.getLocalizedMessage());
                    chooseError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                chooseError();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                FxLog.d("开始授权：" + platform.toString());
            }
        });
    }

    /**
     * 获取三方授权信息：username iconURL
     */
    private void getUserInfoThird(final SHARE_MEDIA platform) {
        mController.getPlatformInfo(mActivity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Field names differ by platform: QQ uses screen_name and profile_image_url,
                // WeChat uses nickname and headimgurl. For example, WeChat info {nickname: "A",
                // headimgurl: "u"} gives {"usid": uid, "username": "A", "iconURL": "u"}, and a
                // missing key just leaves that field out.
                if (status == 200 && info != null) {
                    try {
                        switch (platform) {
                            case QQ:
                                if (info.containsKey("screen_name"))
                                    jsonObject.put("username", String.valueOf(info.get("screen_name")));
                                if (info.containsKey("profile_image_url"))
                                    jsonObject.put("iconURL", String.valueOf(info.get("profile_image_url")));
                                break;
                            case WEIXIN:
                                if (info.containsKey("nickname"))
                                    jsonObject.put("username", String.valueOf(info.get("nickname")));
                                if (info.containsKey("headimgurl"))
                                    jsonObject.put("iconURL", String.valueOf(info.get("headimgurl")));
                                break;
                            // Other platforms reply with usid only.
                            default:
                                break;
                        }
                        if (mCallbackContext != null) {
                            mCallbackContext.success(jsonObject);
                        }
                    } catch (Exception e) {
                        FxLog.e(e.getLocalizedMessage());
                        chooseError();
                    }
                } else {
                    Toast.makeText(mActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    chooseError();
                }
            }
        });
    }

    private void chooseError() {
        if (mCallbackContext != null) {
            // Sends an empty error message; does nothing if no callback has been stored yet.
            mCallbackContext.error("");
        }
    }

    public void checkForUpgrade() {
        // Blocking network call, so it is run from BackgroundExecutor in execute; when checkResult
        // rejects the result, no dialog is shown and no reply is sent.
        VersionResult version = application
                .getRestClient()
                .getVersionUpdate("android", URL.APPKEY, URL.APP_PACKAGENAME);
        if (mdRestErrorHandler.checkResult(version)) {
            final VersionInfo content = version.getContent();
            // The dialog must be built on the UI thread, so only the parsed content crosses over.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadDialog(content);
                }
            });
        }
    }

    void showDownloadDialog(final VersionInfo newVersionInfo) {
        // With no new version the reply is {"result": 1} and no dialog appears.
        if (newVersionInfo == null || !newVersionInfo.hasNewVerion()) {
            try {
                jsonObject = new JSONObject();
                jsonObject.put("result", 1);
                mCallbackContext.success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(newVersionInfo != null && newVersionInfo.hasNewVerion()){
            String versionTips = String.format(mContext.getResources()
                    .getString(R.string.tips_version_update), newVersionInfo.getVersion());
            String releaseNote = newVersionInfo.getReleaseNote();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.dialog_tips);
            builder.setMessage(versionTips + "\n" + releaseNote);
            // An optional update gets a cancel button; a forced one has only OK and cannot be
            // dismissed with the back key.
            if (!newVersionInfo.isForceUpdate()) {
                builder.setNegativeButton(R.string.cancel, null);
            } else {
                builder.setCancelable(false);
            }

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    mProgressDialog = DialogUtil.showRadialProgressDialog(mActivity, newVersionInfo.getVersion());
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    // Cancelling the progress dialog, for example with the back key, cancels the
                    // running download when there is one.
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {

                            if (mDownloadTask != null)
                                mDownloadTask.cancel(true);
                        }
                    });
                    mProgressDialog.show();
                    // For version "2.1" the file is "MideaFinance2.1.apk", saved under
                    // URL.PACKAGEPATH; the address comes from the bundle through
                    // URL.getDownloadUrl.
                    String fileName = "MideaFinance" + newVersionInfo.getVersion() + ".apk";
                    downloadApk(URL.getDownloadUrl(newVersionInfo.getBundle()), fileName);
                }
            });
            builder.create().show();
        }

    }

    private void downloadApk(String url, String fileName) {

        DownloadTaskListener httpTaskListener = new DownloadTaskListener() {

            public void updateProcess(DownloadTask task) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    RadialProgressWidget widget = (RadialProgressWidget) mProgressDialog.findViewById(R.id.radial_view);
                    // The percentage is cut to an int, so 42.7 shows as 42; postInvalidate lets
                    // the widget redraw even when called off the UI thread.
                    widget.setCurrentValue((int) task.getDownloadPercent());
                    widget.postInvalidate();
                }
            }

            public void preDownload(DownloadTask task) {
                if (mProgressDialog != null)
                    mProgressDialog.show();
            }

            public void finishDownload(DownloadTask task) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                // The dialog is closed before the installer is opened on the downloaded file.
                SystemUtil.installApk(mActivity,
                        task.getDownloadFilePath());
            }

            public void errorDownload(DownloadTask task, Throwable error) {
                // Errors only close the dialog; there is no retry and no message.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

            }
        };

        try {
            mDownloadTask = new DownloadTask(
                    mActivity,
                    url,
                    URL.PACKAGEPATH,
                    fileName,
                    httpTaskListener
            );

            // Kept in mDownloadTask so the progress dialog's cancel listener can stop it.
            mDownloadTask.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


}
