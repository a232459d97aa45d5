/*
 * Turns REST failures and unsuccessful results into user feedback and session recovery.
 * onRestClientExceptionThrown parses a server error's body as a BaseResult and hands it to
 * checkResult, which is public and returns the result's success flag. checkResult shows a
 * localized message looked up by msgCode or error code, retries login after a delay for two error
 * codes, and opens the login screen for a third. afterInject must run first, since it sets the
 * application and main-thread handler used here.
 */
package com.branoro.rest;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.CoreInjectApplication;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.http.HttpMessage;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.PropertiesUtil;
import com.branoro.helper.IntentBuilder;
import com.branoro.rest.result.BaseResult;
import com.lannonix.unicorn.tools.AlgorithmUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.web.client.HttpServerErrorException;

@EBean
public class MdRestErrorHandler implements RestErrorHandler {

    @RootContext
    Context context;

    @Bean
    ApplicationBean applicationBean;

    @Bean
    RyConfigBean configBean;

    @Bean
    LoginBean loginBean;

    @SystemService
    ActivityManager activityManager;

    Handler handler;
    /**
     * Counts delayed re-login attempts for this instance; it is checked before scheduling and
     * incremented only when a retry runs, and nothing here resets it.
     */
    int loginTimes = 0;

    CoreInjectApplication application;

    @AfterInject
    void afterInject() {
        application = (CoreInjectApplication) context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        if (e != null) {
            FxLog.e("RestClientException:" + e.getMessage());
            // Only server-error exceptions have their body parsed; other exception types are just
            // logged.
            if (e instanceof HttpServerErrorException) {
                HttpServerErrorException hse = (HttpServerErrorException) e;
                String result = hse.getResponseBodyAsString();
                FxLog.e("RestClientException:" + result);
                try {
                    // A body that is not valid BaseResult JSON throws inside the try and is only
                    // logged, so parsing problems do not propagate.
                    BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                    checkResult(baseResult);
                } catch (Exception ex) {
                    FxLog.e(ex.getMessage());
                }

            }
        }
    }

    public boolean checkResult(BaseResult baseResult) {
        if (null != baseResult) {
            if (!baseResult.isResult()) {
                // msgCode takes precedence: when it is set the error code is not examined, and a
                // toast appears only if the properties hold a message for it.
                if (!TextUtils.isEmpty(baseResult.getMsgCode())) {
                    PropertiesUtil properties = HttpMessage.getInstance(context)
                            .getHttpProperties();
                    String message = properties.getString(baseResult.getMsgCode(), "");
                    if (!TextUtils.isEmpty(message)) {
                        applicationBean.showToast(message);
                    }
                } else if (!TextUtils.isEmpty(baseResult.getErorrCode())) {
                    PropertiesUtil properties = HttpMessage.getInstance(context)
                            .getHttpProperties();
                    String message = properties.getString(baseResult.getErorrCode(), "");
                    // For these two codes no toast is shown; a login with the stored account is
                    // posted to the main thread after 1000 ms, scheduled only while loginTimes is
                    // below 2, so with one retry at a time the counter goes 0, 1, 2 and a third
                    // error schedules nothing.
                    if (baseResult.getErorrCode().equals("MOBILE_LOGIN_017") || baseResult.getErorrCode().equals("MOBILE_LOGIN_018")) {
                        if (loginTimes < 2) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    String account = application.getUid();
                                    String password = "";
                                    // The stored password is decrypted only when a user JID is
                                    // configured; otherwise an empty password is passed to
                                    // doLogin.
                                    if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
                                        password = AlgorithmUtils.decryptString(configBean.getConfiguration()
                                                .getString("user_password"));
                                    }
                                    loginBean.doLogin(account, password);
                                    loginTimes++;
                                }
                            }, 1000);

                        }

                    } else if (!TextUtils.isEmpty(message)) {

                        // This code also opens the login screen prefilled with account and
                        // password, unless the top running task already shows a class whose name
                        // contains LoginActivity.
                        if (baseResult.getErorrCode().equals("MOBILE_LOGIN_014")) {

                            String account = application.getUid();
                            String password = "";
                            if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
                                password = AlgorithmUtils.decryptString(configBean.getConfiguration()
                                        .getString("user_password"));
                            }
                            ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                            if (!cn.getClassName().contains("LoginActivity")) {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not
                                // guaranteed to be an Activity.
                                context.startActivity(IntentBuilder.buildLogin(account, password).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                        applicationBean.showToast(message);
                    }
                }
            }
            // True means the call succeeded, whatever messages were shown; a null result returns
            // false.
            return baseResult.isResult();
        }
        return false;
    }
}
