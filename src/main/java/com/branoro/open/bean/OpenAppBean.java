/*
 * Fetches the full module list from the REST client on a background thread and, when the response
 * reports success, passes it through the inherited compare and module-option steps, then upgrades
 * each stored module flagged as updatable. Whatever the outcome, two refresh events are then
 * posted on the default EventBus so listeners always hear back.
 */
package com.branoro.open.bean;

import com.branoro.bean.AppBean;
import com.branoro.bean.RyConfigBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.result.AppResult;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class OpenAppBean extends AppBean{

    @Bean
    RyConfigBean configBean;

    @Override
    @Background
    public void loadApp() {
        try {
            // The request identifies the caller by app key, app version, the fixed platform string
            // "android" and the current user's uid.
            AppResult result = getApplication().getRestClient().getAllModule(URL.APPKEY, URL.APP_VERSION, "android", getApplication().getUid());
            if (result != null && result.isResult()) {
                FxLog.i("getAllModule:" + result.toString());
                // The comparison runs before the option handling and the upgrade pass, so both
                // later steps act on module data already updated from this response.
                compareAndSetApp(result);
                handleModuleOpt();
                loadUpdatableModule();
            }
        } catch (Exception e) {
            // Any exception from the request or the follow-up steps is only logged by message, so
            // a failure midway leaves the later steps skipped without stopping the method.
            FxLog.e(e.getMessage());
        }
        // Posted outside the try block, so the load and change events fire after success, a null
        // or unsuccessful result, or an exception alike.
        EventBus.getDefault().post(new MdEvent.RefreshModuleLoadEvent());
        EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent());
    }

    /**
     * 更新已安装可用组件
     */
    private void loadUpdatableModule() {
        List<ModuleInfo> result = null;
        try {
            result = moduleDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The upgrades run in finally, so a failed query leaves result null and nothing is
            // upgraded.
            if (result != null && result.size() > 0) {
                for (ModuleInfo m : result) {
                    if (m != null && m.isUpdatable()) {
                        moduleBean.upgrade(m);
                    }
                }
            }
        }
    }
}
