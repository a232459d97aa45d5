/*
 * Holds app-wide configuration in public static fields that initUrl fills from a Context: package
 * name, version, storage paths, and service addresses and keys read from the raw cube properties
 * resource. The static helpers then build download links, module folders, zip paths and local page
 * URLs from those fields, so initUrl must run before them. With a null context initUrl does
 * nothing, and every field keeps its default.
 */
package com.branoro.common.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.branoro.common.log.FxLog;
import com.branoro.common.util.PropertiesUtil;
import com.branoro.common.util.StorageUtils;
import com.branoro.common.util.SystemUtil;
import com.branoro.core.R;

import java.io.File;

public class URL {

    /**
     * Root folder for module files: the external files dir, or the internal files dir when the
     * external one is unavailable.
     */
    public static String PACKAGEPATH = null;
    public static String BASE_HOME = null;
    public static String BASE_ANNTO = null;
    public static String BASE_MIP = null;
    public static String BASE_WS = null;
    public static String MXP = null;

    public static String APP_VERSION = null;
    public static int APP_BUILD = 0;
    public static String APP_PACKAGENAME = null;
    public static String APPKEY = null;
    public static String SECRET = null;

    // 附件下载地址格式
    public static String FILES = null;

    public static String HEAD_ICON_UPLOAD = null;

    public static String BAIUD_AK = null;
    public static String BAIDU_SN = null;

    public static String BASE_WALLET = null;
    public static String WALLET_PARTNER = null;
    public static String WALLET_SELLER = null;
    public static String WALLET_RSA_PRIVATE = null;
    public static String WALLET_NOTIFY_URL = null;
    public static String WALLET_WX_NOTIFY_URL = null;
    public static String WALLET_CATEGORY_ID = null;

    /**
     * Set to an MCDownload folder at the external storage root when a card is present, otherwise
     * to MCDownload inside the internal files dir; initUrl creates the folder if it is missing.
     */
    public static String DOWNLOAD_FILES_PATH = null;

    public static String BASE_MEETING = null;
    public static String BASE_COOK = null;

    public static String BASE_HEADER_ICON = null;
    /**
     * 初始化
     */
    public static void initUrl(Context context) {
        if (context  != null) {
            // 包名
            APP_PACKAGENAME = context.getPackageName();
            // 版本号
            APP_VERSION =  SystemUtil.getVersionName(context);
            // Build
            APP_BUILD =  SystemUtil.getVersionCode(context);

            File mcFiles = null;
            File sdDownloadDir = null;//sd卡
            File downloadDir = null;//下载目录
            //有卡就用sd卡
            try {
                //有SD卡
                if (StorageUtils.isSDCardPresent()) {
                    //路径前缀：应用外部文件目录
                    mcFiles = context.getExternalFilesDir(null);
                    //文件下载路径 sdcard/MCDownload
                    sdDownloadDir = new File(Environment.getExternalStorageDirectory().getPath()
                                    + File.separator + "MCDownload");
                    //外部目录不可用时退回内部目录
                    if (mcFiles == null) {
                        // getExternalFilesDir can return null when external storage is unusable,
                        // so the internal files dir stands in here while downloads still go to the
                        // card folder.
                        mcFiles = context.getFilesDir();
                        downloadDir = sdDownloadDir;
                    } else {
                        downloadDir = sdDownloadDir;
                    }
                } else {
                        mcFiles = context.getFilesDir();
                        downloadDir = new File(mcFiles.getPath() + File.separator  + "MCDownload");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block runs even if the lookups above threw, so PACKAGEPATH falls
                // back to the internal files dir whenever mcFiles stayed null.
                if (mcFiles != null) {
                    PACKAGEPATH = mcFiles.getPath();
                } else {
                    PACKAGEPATH = context.getFilesDir().getPath();
                }
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                DOWNLOAD_FILES_PATH = downloadDir.getPath();
            }

            // Each key falls back to the empty string passed as its default when the resource
            // lacks it.
            PropertiesUtil properties = PropertiesUtil.readProperties(context, R.raw.cube);
            APPKEY = properties.getString("appKey", "");
            SECRET = properties.getString("secret", "");
            BASE_WS = properties.getString("BASE_WS", "");
            BASE_ANNTO = properties.getString("BASE_ANNTO", "");
            BASE_WALLET = properties.getString("BASE_WALLET", "");
            WALLET_PARTNER = properties.getString("WALLET_PARTNER", "");
            WALLET_SELLER = properties.getString("WALLET_SELLER", "");
            WALLET_RSA_PRIVATE = properties.getString("WALLET_RSA_PRIVATE", "");
            WALLET_NOTIFY_URL = properties.getString("WALLET_NOTIFY_URL", "");
            WALLET_WX_NOTIFY_URL = properties.getString("WALLET_WX_NOTIFY_URL", "");
            WALLET_CATEGORY_ID = properties.getString("WALLET_CATEGORY_ID", "");
            MXP = properties.getString("BASE_MXP", "");
            BASE_MIP = properties.getString("BASE_MIP", "");
            BASE_HOME = properties.getString("BASE_HOME", "");
            BASE_MEETING = properties.getString("BASE_MEETING", "");
            BASE_COOK = properties.getString("BASE_COOK", "");
            BASE_HEADER_ICON = properties.getString("BASE_HEADER_ICON", "");
            // FILES is a String.format template whose %1$s slot takes a resource id. It is built
            // from BASE_WS, so it must come after BASE_WS is read.
            FILES = BASE_WS + "/mapservice/files/down/%1$s";
            HEAD_ICON_UPLOAD = BASE_WS + "/mapservice/custom/upload";
        }
    }

    /**
     * Set apart from initUrl; both fields stay null until this is called.
     */
    public static void initBaiduAKSN (String ak, String sn) {
        BAIUD_AK = ak;
        BAIDU_SN = sn;
    }

    /**
     * Empty or null ids give "", and values starting with "http" are returned as they are. Any
     * other id is put into FILES, e.g. "abc" becomes BASE_WS + "/mapservice/files/down/abc".
     */
    public static String getDownloadUrl(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return "";
        } else {
            if (!resourceId.startsWith("http")) {
                resourceId  = String.format(URL.FILES, resourceId);
            }
        }
        return resourceId;
    }

    /**
     * E.g. "chat" gives PACKAGEPATH + "/www/chat". Before initUrl runs, PACKAGEPATH is null and
     * the text starts with "null".
     */
    public static String getModulePath(String moduleName) {
        return (PACKAGEPATH + "/www/" + moduleName);
    }

    /**
     * E.g. "chat" and "1.2" give PACKAGEPATH + "/chat_1.2.zip".
     */
    public static String getModuleZipPath(String moduleName,String version) {
        return (PACKAGEPATH + "/" + moduleName + "_" + version + ".zip");
    }

    // 获取从SD卡中读取页面的路径
    public static String getSDFile(String fileUrl) {
        String path = (URL.getModulePath(fileUrl));
        String url = "file://" + path + "/index.html";

        FxLog.i("getSDFile", url);
        return url;
    }
}
