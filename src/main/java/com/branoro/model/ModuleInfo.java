/*
 * One H5 module as both a Gson object and an ORMLite row of ModuleTable. When Gson is set to skip
 * fields without @Expose, only the exposed fields come from server JSON; id, user, category,
 * installIcon, moduleType and updatable are filled locally. equals compares identifier and build,
 * while hashCode uses identifier alone, so builds of one module share a hash but stay distinct in
 * a set.
 */
package com.branoro.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One H5 module of the module list. The server fields are read from JSON; id, user and category
 * are filled in locally when the module is stored.
 */
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances, such as Intent extras, readable after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert and 0 before; identifier is the key that comes from the
	 * server.
	 */
	@DatabaseField(generatedId = true, columnName = "module_id")
	private int id;

	/**
	 * Holds the owning user's id as plain text, not as a foreign object as MessageInfo does.
	 */
	@DatabaseField(columnName = "user_id")
	private String user;

	/**
	 * The owning category's id, the same value CategoryInfo keeps in its category_id key.
	 */
	@DatabaseField(columnName = "category_id")
	private String category;

	@Expose
	@DatabaseField(columnName = "identifier")
	private String identifier;

	@Expose
	@DatabaseField(columnName = "name")
	private String name;

	@Expose
	@DatabaseField(columnName = "icon")
	private String icon;

	/**
	 * Not exposed, so server JSON never sets it; it is filled through setInstallIcon.
	 */
	@DatabaseField(columnName = "installIcon")
	private String installIcon;

	@Expose
	@DatabaseField(columnName = "serviceNo")
	private String serviceNo;

	// 模块状态, see ModuleState
	@DatabaseField(columnName = "moduleType")
	private int moduleType;

	/**
	 * Integer build number compared by equals, kept apart from the version string.
	 */
	@Expose
	@DatabaseField(columnName = "build")
	private int build;

	@Expose
	@DatabaseField(columnName = "bundle")
	private String bundle;

	@Expose
	@DatabaseField(columnName = "version")
	private String version;

	@Expose
	@DatabaseField(columnName = "versionNote")
	private String versionNote;

	@Expose
	@DatabaseField(columnName = "releaseNote")
	private String releaseNote;

	@Expose
	@DatabaseField(columnName = "sortingWeight")
	private int sortingWeight;

	/**
	 * A long, so values above Integer.MAX_VALUE (2147483647) still fit.
	 */
	@Expose
	@DatabaseField(columnName = "size")
	private long size;

	@Expose
	@DatabaseField(columnName = "platform")
	private String platform;

	@Expose
	@DatabaseField(columnName = "privileges")
	private String privileges;

	@Expose
	@DatabaseField(columnName = "favorited")
	private boolean favorited;

	@Expose
	@DatabaseField(columnName = "favSortNum")
	private int favSortNum;

	@Expose
	@DatabaseField(columnName = "favTime")
	private long favTime;

	@Expose
	@DatabaseField(columnName = "hidden")
	private boolean hidden;

	@Expose
	@DatabaseField(columnName = "installed")
	private boolean installed;

	/**
	 * Not exposed: it is set locally through setUpdatable, never from server JSON.
	 */
	@DatabaseField(columnName = "updatable")
	private boolean updatable;

	@Expose
	@DatabaseField(columnName = "autoUpdate")
	private boolean autoUpdate;

	@Expose
	@DatabaseField(columnName = "autoDownload")
	private boolean autoDownload;

	@Expose
	@DatabaseField(columnName = "autoFav")
	private boolean autoFav;

	/**
	 * The field name isAutoShow is both the JSON key and the column name; its accessors drop the
	 * prefix as isAutoShow() and setAutoShow().
	 */
	@Expose
	@DatabaseField(columnName = "isAutoShow")
	private boolean isAutoShow;

	/**
	 * Read together with timeUnit, whose values are hour or minute: 2 with "hour" is two hours.
	 */
	@Expose
	@DatabaseField(columnName = "showIntervalTime")
	private int showIntervalTime;

	// hour:小时 minute:分钟
	@Expose
	@DatabaseField(columnName = "timeUnit")
	private String timeUnit;

	@Expose
	@DatabaseField(columnName = "groupId")
	private String groupId;

	/**
	 * Reads the generated row id, 0 until the module is stored.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Takes the user id as a String to match the text user_id column.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Takes the category id to store with the module, as it is not part of the module's JSON.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setInstallIcon(String installIcon) {
		this.installIcon = installIcon;
	}

	public String getServiceNo() {
		return serviceNo;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public int getModuleType() {
		return moduleType;
	}

	/**
	 * Takes an int state code whose values are the ones ModuleState defines.
	 */
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public int getSortingWeight() {
		return sortingWeight;
	}

	public void setSortingWeight(int sortingWeight) {
		this.sortingWeight = sortingWeight;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPrivileges() {
		return privileges;
	}

	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public int getFavSortNum() {
		return favSortNum;
	}

	public void setFavSortNum(int favSortNum) {
		this.favSortNum = favSortNum;
	}

	public long getFavTime() {
		return favTime;
	}

	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public boolean isAutoFav() {
		return autoFav;
	}

	public void setAutoFav(boolean autoFav) {
		this.autoFav = autoFav;
	}

	public boolean isAutoShow() {
		return isAutoShow;
	}

	public void setAutoShow(boolean isAutoShow) {
		this.isAutoShow = isAutoShow;
	}

	public int getShowIntervalTime() {
		return showIntervalTime;
	}

	public void setShowIntervalTime(int showIntervalTime) {
		this.showIntervalTime = showIntervalTime;
	}

	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * The same module in the same build: two rows of one identifier but different builds differ,
	 * so a module list keeps an upgrade apart from the installed row.
	 */
	@Override
	public boolean equals(Object o) {
		// The same reference is equal without comparing fields.
		if (this == o) {
			return true;
		}
		// instanceof also rejects null.
		if (!(o instanceof ModuleInfo)) {
			return false;
		}
		ModuleInfo other = (ModuleInfo) o;
		// Both must match: "news" build 3 and "news" build 4 are unequal, and two null identifiers
		// with the same build are equal.
		return build == other.build
				&& (identifier == null ? other.identifier == null : identifier.equals(other.identifier));
	}

	/**
	 * Hashes only identifier, which equal objects always share, so equals and hashCode stay
	 * consistent; different builds of one identifier collide, which is allowed.
	 */
	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}
}
