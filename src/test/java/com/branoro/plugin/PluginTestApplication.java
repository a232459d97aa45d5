package com.branoro.plugin;

import com.branoro.CoreInjectApplication;
import com.branoro.bean.AppBean;
import com.branoro.common.config.URL;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;
import com.branoro.rest.MdRestClient_;

/** The application the plugin tests run under: the signed-in user is the one a test sets. */
public class PluginTestApplication extends CoreInjectApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        URL.initUrl(this);
    }

    @Override
    public AppBean getAppBean() {
        return null;
    }

    @Override
    public MdRestClient getRestClient() {
        MdRestClient_ client = new MdRestClient_(this);
        client.setRootUrl(URL.BASE_WS);
        return client;
    }

    @Override
    public String getVisitorUid() {
        return "";
    }

    @Override
    public String getLastUid() {
        return "";
    }

    @Override
    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }
}
