/*
 * Singleton bean holding the app's module catalog, fetched from the server and mirrored into local
 * module and category tables. loadApp runs on a serial background queue. It fetches all modules
 * when a user jid is configured, hands the result to compareAndSetApp, triggers moduleBean's
 * automatic module handling, then posts three refresh events whether or not the fetch worked.
 * compareAndSetApp rewrites the stored modules in one transaction, then caches the identifier,
 * name, build and categories that getModules and getModuleByIdentifier read. unzipApp prepares the
 * bundled web package on disk separately.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileCopeTool;
import com.branoro.common.util.ZipUtils;
import com.branoro.core.R;
import com.branoro.database.CategoryDao;
import com.branoro.database.ModuleDao;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.result.AppResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AppBean extends BaseBean {

    @Bean
    protected CategoryDao categoryDao;
    @Bean
    protected ModuleDao moduleDao;
    @Bean
    protected RyConfigBean configBean;
    @Bean
    protected ApplicationBean applicationBean;

    @Bean
    protected ModuleBean moduleBean;
    /**
     * These four fields are set only by compareAndSetApp. Until it succeeds they stay null or
     * zero, and getModules returns an empty list.
     */
    protected String identifier;
    protected String name;
    protected int build;
    protected List<CategoryInfo> category;

    @Override
    @AfterInject
    protected void afterInject() {

        super.afterInject();
    }


    @Background
    public void unzipApp() {

        // Copies and unzips only when the zip file is absent. A failed unzip removes the zip, so
        // the next call copies and unzips again.
        File wwwDir = new File(URL.PACKAGEPATH + "/www");
        if (!wwwDir.exists()) {
            // The target folder must exist before the asset copy writes the zip into it.
            wwwDir.mkdirs();
        }
        String from_path = "www/www.zip";
        String to_path = URL.PACKAGEPATH + "/www/www.zip";
        String tounzip_path = URL.PACKAGEPATH + "/www";
        File file = new File(to_path);
        if (!file.exists()) {
            if (FileCopeTool.CopyAssetsFile(context, from_path, to_path)) {
                try {
                    ZipUtils.unZipFile(to_path, tounzip_path);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                    FileCopeTool.deleteFile(to_path);
                }
            } else {
                // A failed copy leaves no zip on disk, so the next call tries the copy again.
                applicationBean.showToast(R.string.tips_initialize_fail);
            }
        }
    }

    /**
     * The serial key "loadApp" queues overlapping calls one after another, so their transactions
     * do not overlap.
     */
    @Background(serial = "loadApp")
    public void loadApp() {
        // Without a user jid the server is not called, but the three events below are still
        // posted.
        if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
            try {
                String session = configBean
                        .getConfiguration()
                        .getString("user_sessionkey");
                AppResult result = getApplication().getRestClient()
                        .getAllModule(getApplication().getUid(), URL.APPKEY,
                                URL.APP_VERSION, "android", session);
                if (result != null && result.isResult()) {
                    FxLog.i("getAllModule:" + result.toString());
                    compareAndSetApp(result);
                    handleModuleOpt();
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
        EventBus.getDefault().post(new MdEvent.RefreshModuleLoadEvent());
        EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent());
        EventBus.getDefault().post(new MdEvent.FilterModuleServiceEvent());

    }

    /**
     * Automatic download, update and favourite handling run for every package type. Automatic show
     * runs only when the package type is MAP.
     */
    protected void handleModuleOpt() {
        moduleBean.getAutoDownloadModule();
        moduleBean.getAutoUpdateModule();
        moduleBean.getAutoFavModule();
        switch (getApplication().getPackType()) {
            case MAP:
                moduleBean.getAutoShowModule();
                break;
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getBuild() {
        return build;
    }

    /**
     * Builds a new flat list on each call. Categories with a null module list are skipped, and a
     * module listed in two categories appears twice.
     */
    public List<ModuleInfo> getModules() {
        List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        if (category != null) {
            for (CategoryInfo c : category) {
                if (c.getModules() != null) {
                    modules.addAll(c.getModules());
                }
            }
        }
        return modules;
    }

    /**
     * Inside one transaction it drops duplicate rows, updates each stored module whose identifier
     * matches a fetched one, and deletes stored modules that are no longer fetched. Then, if
     * categories came back, it replaces all categories and inserts each fetched module. If the
     * transaction throws, the cached fields below are not touched and the SQLException reaches the
     * caller.
     */
    public AppBean compareAndSetApp(AppResult app) throws SQLException {
        final List<CategoryInfo> categorysResult = app.getContent().getCategory();
        List<ModuleInfo> modulesResult = new ArrayList<ModuleInfo>();
        if (categorysResult != null) {
            for (CategoryInfo c : categorysResult) {
                if (c.getModules() != null) {
                    modulesResult.addAll(c.getModules());
                }
            }
        }
        // 用于去除重复数据
        final Set<ModuleInfo> newSet = new HashSet<ModuleInfo>(modulesResult);
        // Keyed by identifier. If two fetched modules share an identifier, the one iterated later
        // wins.
        final Map<String, ModuleInfo> newHash = bulidMap(newSet);

        // 事务操作
        TransactionManager.callInTransaction(moduleDao.getDao().getConnectionSource(),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        // Duplicates are removed before the query, so the update loop below works
                        // on a cleaned table.
                        moduleDao.deleteSame();
                        List<ModuleInfo> moduleLists = moduleDao.queryForAll();
                        // Compares every stored module with every fetched one. A stored row takes
                        // the server's flags, names, icons, favourite data and category, plus the
                        // current uid.
                        for (ModuleInfo oldModule : moduleLists) {
                            for (ModuleInfo newModule : newSet) {
                                if (newModule.getIdentifier().equals(
                                        oldModule.getIdentifier())) {
                                    oldModule.setUser(getApplication().getUid());
                                    oldModule.setAutoDownload(newModule
                                            .isAutoDownload());
                                    oldModule.setAutoUpdate(newModule
                                            .isAutoUpdate());
                                    oldModule.setAutoShow(newModule
                                            .isAutoShow());
                                    oldModule.setAutoFav(newModule.isAutoFav());
                                    oldModule.setTimeUnit(newModule
                                            .getTimeUnit());
                                    oldModule.setName(newModule.getName());
                                    oldModule.setReleaseNote(newModule
                                            .getReleaseNote());
                                    oldModule.setShowIntervalTime(newModule
                                            .getShowIntervalTime());
                                    oldModule.setPrivileges(newModule
                                            .getPrivileges());
                                    oldModule.setHidden(newModule.isHidden());
                                    oldModule.setBundle(newModule.getBundle());
                                    oldModule.setSortingWeight(newModule
                                            .getSortingWeight());
                                    oldModule.setInstallIcon(newModule
                                            .getIcon());
                                    oldModule
                                            .setInstalled(newModule.isInstalled());
                                    oldModule.setIcon(newModule.getIcon());
                                    oldModule.setFavorited(newModule
                                            .isFavorited());
                                    oldModule.setFavSortNum(newModule
                                            .getFavSortNum());
                                    oldModule.setFavTime(newModule.getFavTime());
                                    oldModule.setPlatform(newModule
                                            .getPlatform());
                                    oldModule.setServiceNo(newModule
                                            .getServiceNo());
                                    oldModule.setGroupId(newModule.getGroupId());
                                    oldModule.setCategory(newModule
                                            .getCategory());
                                    // Updatable exactly when the build numbers differ. For
                                    // example, stored 3 with fetched 4, or stored 4 with fetched
                                    // 3, both set it to true.
                                    if (newModule.getBuild() != oldModule
                                            .getBuild()) {
                                        oldModule.setUpdatable(true);
                                    } else {
                                        oldModule.setUpdatable(false);
                                    }
                                    moduleDao.getDao().update(oldModule);
                                }

                            }
                        }
                        // 保存原有数据，用于对比
                        CopyOnWriteArraySet<ModuleInfo> set = new CopyOnWriteArraySet<ModuleInfo>(
                                moduleLists);
                        // A stored module is deleted only when it neither equals a fetched module
                        // nor shares an identifier with one. Deletion goes to the database by
                        // identifier, while the loop walks this copy.
                        for (ModuleInfo module : set) {
                            if (!newSet.contains(module)) {
                                if (newHash.get(module.getIdentifier()) == null)
                                    moduleDao.deleteForIdentifier(module
                                            .getIdentifier());
                            }
                        }
                        // If the response has no category list, the stored categories stay as they
                        // are and no modules are inserted.
                        if (categorysResult != null) {
                            categoryDao.deleteAll();
                            for (CategoryInfo c : categorysResult) {
                                // A category with no id is skipped together with its modules.
                                if (c != null && !TextUtils.isEmpty(c.getId())) {
                                    categoryDao.getDao().createIfNotExists(c);
                                    if (c.getModules() != null
                                            && !c.getModules().isEmpty()) {
                                        for (ModuleInfo m : c.getModules()) {
                                            // Each inserted module is stamped with the current uid
                                            // and its owning category id.
                                            m.setUser(getApplication().getUid());
                                            m.setCategory(c.getId());
                                            moduleDao.insert(m);
                                        }

                                    }
                                }
                            }
                        }
                        return null;
                    }
                });

        identifier = app.getContent().getIdentifier();
        name = app.getContent().getName();
        build = app.getContent().getBuild();
        // Caches the response's own category list, which getModules flattens later.
        category = categorysResult;
        // Only the local working collections are cleared. The cached category list is untouched.
        modulesResult.clear();
        newSet.clear();
        return this;
    }

    /**
     * Null entries are skipped. For an identifier seen twice, the entry iterated last is kept.
     */
    public static Map<String, ModuleInfo> bulidMap(Set<ModuleInfo> list) {
        Map<String, ModuleInfo> hash = new HashMap<String, ModuleInfo>();
        for (ModuleInfo moduleInfo : list) {
            if (moduleInfo != null)
                hash.put(moduleInfo.getIdentifier(), moduleInfo);
        }
        return hash;
    }

    /**
     * Linear search over a freshly flattened list. Returns the first match in category order, or
     * null when none matches or no catalog is loaded yet.
     */
    public ModuleInfo getModuleByIdentifier(String identifier) {
        for (ModuleInfo moduleInfo : getModules()) {
            if (moduleInfo.getIdentifier().equals(identifier)) {
                return moduleInfo;
            }
        }
        return null;
    }
}
