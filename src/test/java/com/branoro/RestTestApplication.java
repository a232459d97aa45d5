package com.branoro;

import com.branoro.bean.AppBean;
import com.branoro.bean.AppBean_;
import com.branoro.common.config.URL;
import com.branoro.database.DatabaseHelper;
import com.branoro.model.UserInfo;
import com.branoro.rest.MdRestClient;
import com.branoro.rest.MdRestClient_;
import com.branoro.rest.MdRestErrorHandler_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;

/** The application for the REST tests while OpenApplication_ does not build on this branch. */
public class RestTestApplication extends CoreInjectApplication {

    private MdRestClient restClient;

    @Override
    public void onCreate() {
        super.onCreate();
        forgetSingletons();
        URL.initUrl(this);
        OpenHelperManager.getHelper(this, DatabaseHelper.class);
        restClient = new MdRestClient_(this);
        restClient.setRootUrl(URL.BASE_WS);
        restClient.setRestErrorHandler(MdRestErrorHandler_.getInstance_(this));
    }

    /** Singleton beans and the database helper of an earlier test are bound to its application. */
    private static void forgetSingletons() {
        String[] beans = {"bean.AppBean_", "bean.ApplicationBean_", "bean.RyConfigBean_", "bean.LoginBean_",
                "bean.ModuleBean_", "database.UserDao_", "database.ModuleDao_", "database.CategoryDao_",
                "database.ModuleHistoryDao_", "database.ServiceSubscribeDao_", "database.ServiceMessageDao_",
                "database.ServiceRichTextDao_"};
        try {
            for (String bean : beans) {
                Field field = Class.forName("com.branoro." + bean).getDeclaredField("instance_");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        OpenHelperManager.setHelper(null);
    }

    @Override
    public AppBean getAppBean() {
        return AppBean_.getInstance_(this);
    }

    @Override
    public MdRestClient getRestClient() {
        return restClient;
    }

    @Override
    public String getVisitorUid() {
        return "openRole";
    }

    @Override
    public String getLastUid() {
        return null;
    }

    @Override
    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }
}
