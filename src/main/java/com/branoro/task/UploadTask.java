/*
 * Background task that uploads one local file as a multipart POST and, on a successful JSON reply,
 * stores the returned content as the logged-in user's head icon. onPreExecute shows a progress
 * dialog, and doInBackground runs upload, which sends the credentials as headers. Only an HTTP 200
 * body is returned, and any exception is kept in mError. onPostExecute closes the dialog, then
 * either shows an error toast or passes the body to parseJson, which updates the user and calls
 * onSuccess or shows the server's error text.
 */
package com.branoro.task;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.Dialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branoro.CoreInjectApplication;
import com.branoro.common.http.HttpMessage;
import com.branoro.common.util.DialogUtil;
import com.branoro.common.util.PropertiesUtil;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;
import com.branoro.rest.result.BaseResult;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 异步上传类
 */
public class UploadTask extends AsyncTask<Object,Object,Object> {

    /**
     * The log tag comes from the UploadTask class in the crop package, not from this class.
     */
    private static final String TAG = com.branoro.common.crop.UploadTask.class.getSimpleName();
    /**
     * Part name for the file; the next two are header names for the username and session key.
     */
    private static final String KEY_USERFILE = "userfile";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SESSION = "sessionKey";
    private Activity mContext;
    private Dialog mDialog;
    private String mUrl,mUsername,mSessionKey,mPath;
    /**
     * Created anew in each upload call and closed and cleared in its finally block.
     */
    private AndroidHttpClient mClient;
    /**
     * Set when upload throws; onPostExecute checks it before the result, so every failure ends in
     * the generic error toast.
     */
    private Throwable mError;
    private CoreInjectApplication mAppApplication;

    /**
     * The cast fails unless the activity's application is a CoreInjectApplication; the activity is
     * kept for the dialog and the toasts.
     */
    public UploadTask(Activity context, String url,String username,String sessionKey,String path) {
        mContext = context;
        mUrl = url;
        mUsername = username;
        mSessionKey = sessionKey;
        mPath = path;
        mAppApplication = (CoreInjectApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is only shown with a non-null activity, and onPostExecute cancels it only if
        // it exists.
        if (mContext != null) {
            mDialog = DialogUtil.showDialog(mContext, mContext.getString(R.string.uploading));
        }
    }

    /**
     * The params are ignored, since every input comes from the constructor; a null result with no
     * error means a 200 reply without a body.
     */
    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        try{
            result = upload();
        } catch (Exception e) {
            mError = e;
            e.printStackTrace();
        }
        return result;
    }

    private String upload() throws Exception {
        String result = null;
        Log.d(TAG, "executing request prepare");
        // Without a network no client is opened, and the exception ends up in mError.
        if (!SystemUtil.isNetworkConected(mContext)) {
            throw new NetworkErrorException();
        }
        try {
            mClient = AndroidHttpClient.newInstance("UploadTask");
            HttpParams params = mClient.getParams();
            // Forces HTTP/1.1 for this client's requests.
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(mUrl);

            httppost.addHeader(KEY_USERNAME, mUsername);
            httppost.addHeader(KEY_SESSION, mSessionKey);

            File file = new File(mPath);
            // A single FileBody part holds the file, which is read as the request is written, so a
            // bad path fails during execute.
            MultipartEntity mpEntity = new MultipartEntity();
            ContentBody cbFile = new FileBody(file);
            mpEntity.addPart(KEY_USERFILE, cbFile);

            httppost.setEntity(mpEntity);
            Log.d(TAG, "executing request " + httppost.getRequestLine());
            HttpResponse response = mClient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            // Any status other than 200 becomes NetworkErrorException, whatever the body says.
            if ((response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                if (resEntity != null) {
                    result = EntityUtils.toString(resEntity, "utf-8");
                    Log.d(TAG, "result = " + result);
                }
            } else {
                throw new NetworkErrorException();
            }
            // Consuming the entity releases the connection before the client is closed in finally.
            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception e) {
            // Rethrown so doInBackground records it in mError.
            throw e;
        } finally {
            if (mClient != null) {
                mClient.close();
                mClient = null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mDialog != null) {
            mDialog.cancel();
        }
        // An error takes priority; a non-empty body goes to parseJson, and a null or empty body
        // gets the same error toast.
        if (mError != null) {
            showToast(R.string.tips_upload_head_image_error);
        } else if(result!=null && !TextUtils.isEmpty(result.toString())){
            parseJson(result.toString());
        } else {
            showToast(R.string.tips_upload_head_image_error);
        }
    }

    private void showToast(String msg) {
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void showToast(int resId) {
        if (mContext != null) {
            Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
        }
    }

    private void parseJson(String message) {
        try {
            // The body is parsed twice: Gson fills the BaseResult fields, while JSONObject reads
            // content as a string, since BaseResult has no content field.
            BaseResult result = new Gson().fromJson(message, BaseResult.class);
            JSONObject jsonObject = new JSONObject(message);
            if (result != null) {
                if (result.isResult()) {
                    // optString gives an empty string when content is absent, which skips the user
                    // update, but onSuccess still runs.
                    String headicon = jsonObject.optString("content");
                    // The head icon is stored only for a logged-in user.
                    if (!TextUtils.isEmpty(headicon) && mAppApplication.isLogin()) {
                        mAppApplication.getCurrentUser().setHeadicon(headicon);
                    }
                    onSuccess();
                } else {
                    // 异常反馈
                    showToast(getErrorMessage(result));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not a JSON object, or any error during the update, lands here with
            // the generic error toast.
            showToast(R.string.tips_upload_head_image_error);
        }
    }

    /**
     * Looks up a text for erorrCode in the HTTP properties; when the code is missing or nothing is
     * mapped for it, msgCode is returned instead and may be null.
     */
    private String getErrorMessage(BaseResult result) {
        PropertiesUtil properties = HttpMessage.getInstance(mContext).getHttpProperties();
        String message = properties.getString(TextUtils.isEmpty(result.getErorrCode()) ? "" : result.getErorrCode(), "");
        if (TextUtils.isEmpty(message)) {
            message = result.getMsgCode();
        }
        return message;
    }

    /**
     * Empty hook run on the main thread after a successful upload; a subclass can override it.
     */
    public void onSuccess(){}

}
