/*
 * Answers script requests for the logged-in user's profile, a stored user map, and a contact
 * chosen from the device's contact picker. execute refreshes its context, configuration and bean
 * fields on every call and answers the first two actions at once. getContact only launches the
 * picker; the answer is sent later from onActivityResult through the callback saved in
 * mCallbackContext, with getContactPhone looking up the picked contact's first phone number.
 */
package com.branoro.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.PluginBean;
import com.branoro.bean.PluginBean_;
import com.branoro.bean.RyConfigBean_;
import com.branoro.common.log.FxLog;
import com.branoro.core.R;
import com.branoro.model.UserInfo;
import com.lannonix.unicorn.storage.interfaces.RyConfiguration;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaUserPlugin extends CordovaPlugin {
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the callback of the latest execute call; onActivityResult answers whichever callback
     * this is when the picker returns.
     */
    private CallbackContext mCallbackContext;
    RyConfiguration configuration;
    PluginBean pluginBean;
    private static final int FLAG_CONTACT = 1;

    protected CoreInjectApplication application;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mContext = cordova.getWebActivity().getBaseContext();
        mActivity = cordova.getWebActivity();
        mCallbackContext = callbackContext;

        boolean validAction = true;


        configuration = RyConfigBean_.getInstance_(mContext).getConfiguration();

        pluginBean = PluginBean_.getInstance_(mContext);

        // The cast requires the application object to be a CoreInjectApplication, which supplies
        // the login state and current user.
        application = (CoreInjectApplication) mContext.getApplicationContext();

        if (action.equals("getUser")) {
            if (application.isLogin()) {
                UserInfo user = application.getCurrentUser();
                JSONObject json = new JSONObject();
                json.put("uid", user.getUid());
                json.put("mail", user.getMail());
                json.put("ou", user.getOu());
                json.put("employeenumber", user.getEmployeenumber());
                json.put("positionName", user.getPositionName());
                json.put("cn", user.getCn());
                json.put("uniqueIdentifier", user.getUniqueIdentifier());
                json.put("departmentName", user.getDepartmentName());
                json.put("telephonenumber", user.getTelephonenumber());
                json.put("gender", user.getGender());
                json.put("mobile", user.getMobile());

                // Cookie, session key and SSO token are added only when the stored configuration
                // has a non-empty user JID; otherwise the JSON carries profile fields alone.
                if (!TextUtils.isEmpty(configuration.getUserJid())) {
                    json.put("cookie", configuration.getString("user_cookie"));
                    json.put("sessionkey", configuration.getString("user_sessionkey"));
                    json.put("ssoToken", configuration.getString("user_ssotoken"));
                }
                if (callbackContext != null)
                    callbackContext.success(json);
            } else {
                if (callbackContext != null)
                    callbackContext.error(cordova.getWebActivity().getString(R.string.tips_plugin_userinfo_fail));
            }

        } else if (action.equals("getUserMap")) {
            Map<String, String> map = pluginBean.getUserMap();
            if (map != null) {
                callbackContext.success(new JSONObject(map));
            } else {
                // A missing map is answered with an empty string rather than an error, so the
                // caller sees success either way.
                callbackContext.success("");
            }

        } else if (action.equals("getContact")) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
            // Passing this plugin as the target routes the picker's result to onActivityResult; no
            // answer is sent here, and execute still returns true.
            cordova.startActivityForResult(this, intent, FLAG_CONTACT);
        } else {
            validAction = false;
        }
        return validAction;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK for the contact request code is read; a cancel or failure for that code
        // sends error with an empty message, and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_CONTACT:
                    try {
                        Uri uri = intent.getData();
                        // The picked contact's URI is queried with all columns; the cursor
                        // supplies the display name and is passed on to getContactPhone.
                        Cursor cursor = mActivity.managedQuery(uri, null,
                                null, null, null);
                        // The body ends with break, so at most one contact is reported; if the
                        // cursor is empty the loop is skipped and nothing is sent.
                        while (cursor.moveToFirst()) {
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                            String phone = getContactPhone(mActivity, cursor);

                            if (mCallbackContext != null) {
                                JSONObject json = new JSONObject();
                                json.put("name", name);
                                json.put("phone", phone);
                                mCallbackContext.success(json);
                            }

                            break;
                        }
                    } catch (Exception e) {
                        FxLog.e(e.getMessage());
                        if (mCallbackContext != null)
                            mCallbackContext.error("");
                    }
                    break;
            }
        } else if (requestCode == FLAG_CONTACT && mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    /**
     * Returns the first phone number of the contact at the cursor's current row, or an empty
     * string when it has none or a lookup throws.
     */
    private String getContactPhone(Context context, Cursor cursor) {
        // 取得电话号码(可能存在多个号码)
        Cursor phone = null;
        String strPhoneNumber = "";
        try {
            int nPhoneNumberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
            // HAS_PHONE_NUMBER is read as an int flag; zero skips the second query entirely.
            int nPhoneCount = cursor.getInt(nPhoneNumberColumn);
            if (nPhoneCount > 0) {
                int nIdColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                String strId = cursor.getString(nIdColumn);

                // Phone rows are matched by CONTACT_ID equal to the _ID read above, and only the
                // first row's NUMBER is taken.
                phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + strId, null, null);
                // 取得第一个号码
                if (phone.moveToFirst() && !phone.isAfterLast()) {
                    int nPhoneColumn = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String strPhone = phone.getString(nPhoneColumn);
                    if (!TextUtils.isEmpty(strPhone)) {
                        strPhoneNumber += "|" + strPhone;
                    }
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // The phone cursor is closed here whether or not the query or read threw.
            if (phone != null && !phone.isClosed()) {
                phone.close();
            }
        }
        if (!TextUtils.isEmpty(strPhoneNumber)) {
            // Numbers are stored with a leading | separator; a single number 12345 is |12345 here
            // and becomes 12345 after dropping the first character.
            strPhoneNumber = strPhoneNumber.substring(1);
        }
        return strPhoneNumber;
    }
}
