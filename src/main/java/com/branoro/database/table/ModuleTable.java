package com.branoro.database.table;

/**
 * 模块
 */
public class ModuleTable {

	// 模块id
	public final static String FILED_MODULE_ID = "module_id";
	// 模块名称
	public final static String FILED_NAME = "name";
	// 图标
	public final static String FILED_ICON = "icon";
	// 安装时的图标
	public final static String FILED_INSTALLICON = "installIcon";
	// 业务号
	public final static String FILED_SERVICENO = "serviceNo";
	// 模块类别
	public final static String FILED_MODULETYPE = "moduleType";
	// 构建号
	public final static String FILED_BUILD = "build";
	// 安装包的名称
	public final static String FILED_BUNDLE = "bundle";
	// 发行版本
	public final static String FILED_VERSION = "version";
	// 版本说明
	public final static String FILED_VERSIONNOTE = "versionNote";
	// 发布说明
	public final static String FILED_RELEASENOTE = "releaseNote";
	//排序
	public final static String FILED_SORTINGWEIGHT = "sortingWeight";
	// 安装包大小(字节)
	public final static String FILED_SIZE = "size";
	// 平台
	public final static String FILED_PLATFORM = "platform";
	// 收藏
	public final static String FILED_FAVORITED = "favorited";
	// 排序号
	public final static String FILED_FAVSORTNUM = "favSortNum";
	// 收藏操作时间戳
	public final static String FILED_FAVTIME = "favTime";
	// 是否已隐藏
	public final static String FILED_HIDDEN = "hidden";
	// 是否已安装
	public final static String FILED_INSTALLED = "installed";
	// 是否可升级
	public final static String FILED_UPDATABLE = "updatable";
	// 是否自动更新
	public final static String FILED_AUTOUPDATE = "autoUpdate";
	// 是否自动下载
	public final static String FILED_AUTODOWNLOAD = "autoDownload";
	// 是否自动添加收藏
	public final static String FILED_AUTOFAV = "autoFav";
	// 是否在首页自动显示
	public final static String FILED_ISAUTOSHOW = "isAutoShow";
	//自动显示的时间间隔
	public final static String FILED_SHOWINTERVALTIME = "showIntervalTime";
	//时间单位  hour:小时 minute:分钟
	public final static String FILED_TIMEUNIT = "timeUnit";
	//组ID
	public final static String FILED_GROUPID = "groupId";
}
